/*
 * Keeps an ordered list of items, each with index, key and value strings, and finds one by any of
 * those fields. addItems appends. getSelectItem uses a mode string to pick the field and returns
 * the first item whose field equals the given text, or null. getSelectIndex, getSelectValue and
 * getSelectkey each return one field of that match.
 */
package com.lannera.yangcongtao.bean;

import java.util.ArrayList;

public class FamelSelectItemsBean {

    /**
     * Insertion order is kept, and lookups scan it from the front.
     */
    public ArrayList<FemalSelectItem> FamelSelectList = new ArrayList<>();

    /**
     * Appends without checking for duplicates, so a repeated key, value or index is found only at
     * its first position.
     */
    public void addItems(String index, String key, String value) {

        FamelSelectList.add(new FemalSelectItem(index, key, value));
    }
    class FemalSelectItem {
        public FemalSelectItem(String index, String key, String value) {
            this.index = index;
            this.key = key;
            this.value = value;
        }
        String index;
        String key;
        String value;
        /**
         * isSelect and isselect are separate flags: isSelect() and setIsSelect use the first,
         * isselect() and setIsselect the second, and setting one leaves the other unchanged.
         */
        public boolean isSelect;
        private boolean isselect;

        public String getIndex() {
            return index;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isselect() {
            return isselect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }

        public boolean isSelect() {
            return isSelect;
        }
    }
    /**
     * Returns the field itself rather than a copy, so changes through it change later lookups.
     */
    public ArrayList<FemalSelectItem> getFamelSelectList(){
        return FamelSelectList;
    }

    /**
     * When nothing matches, getSelectItem returns null and this call throws NullPointerException;
     * the same holds for the two methods below.
     */
    public String getSelectIndex(String selectStr, String index){
        return getSelectItem(selectStr, index).getIndex();
    }
    public String getSelectValue(String selectStr, String index){
        return getSelectItem(selectStr, index).getValue();
    }
    public String getSelectkey(String selectStr, String index){
        return getSelectItem(selectStr, index).getKey();
    }

    /**
     * Mode "1" matches by key, "2" by value and "3" by index. The loop body returns on its first
     * pass, so the loop only makes an empty list return null before index is read. Example: after
     * addItems("0","S","Small"), getSelectItem("Small","2") returns that item. Any other mode
     * passes through every iteration without a match and returns null. A null index throws
     * NullPointerException when the list is not empty.
     */
    public FemalSelectItem getSelectItem(String selectStr, String index){
        for (int i=0 ;i < FamelSelectList.size() ; i++){
            switch (index){
                case "1":
                    return getitemByKey(selectStr);
                case "2":
                    return getitemByValue(selectStr);
                case "3":
                    return getitemByIndex(selectStr);
            }
        }
        return null;
    }

    /**
     * equals is called on the stored key, so a stored null key throws NullPointerException. The
     * loop stops at the first match.
     */
    private FemalSelectItem getitemByKey(String keyStr){
        for (int i=0;i<FamelSelectList.size(); i++){
            if (FamelSelectList.get(i).getKey().equals(keyStr)){
                return FamelSelectList.get(i);
            }
        }
        return null;
    }
    private FemalSelectItem getitemByValue(String valueStr){
        for (int i=0;i<FamelSelectList.size(); i++){
            if (FamelSelectList.get(i).getValue().equals(valueStr)){
                return FamelSelectList.get(i);
            }
        }
        return null;
    }
    private FemalSelectItem getitemByIndex(String indexStr){
        for (int i=0;i<FamelSelectList.size(); i++){
            if (FamelSelectList.get(i).getIndex().equals(indexStr)){
                return FamelSelectList.get(i);
            }
        }
        return null;
    }

}
