/*
 * Nested holder: dd is a PushBean whose m is a PushNode; both inner classes are non-static.
 */
package com.lannera.yangcongtao.bean;

public class PushApiBean {
    public PushBean dd;

    public class PushBean {
        public String a;
        public String p;
        public PushNode m;
    }

    public class PushNode {
        public String t;
        public int i;
        public String u;
        public int p;
    }
}
