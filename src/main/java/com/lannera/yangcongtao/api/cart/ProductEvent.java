/*
 * Loads one product event with a GET on the productevent action, using method=info and the id as
 * eve_id. The reply nests as ProductEventBean, whose data is a ProductEventCart with an id, a
 * title and a list of EventList entries. Each entry pairs an id string with the product base and
 * prop info beans from ProductDetail.
 */
package com.lannera.yangcongtao.api.cart;

import com.android.volley.Response;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.api.ProductDetail;
import com.lannera.yangcongtao.bean.BaseBean;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.ArrayList;
import java.util.Map;

public class ProductEvent
  extends ApiBase
{
  private String mEvent_id;

  public ProductEvent(Response.Listener<ProductEvent.ProductEventBean> listener, Response.ErrorListener errorListener, String eventId)
  {
    super(listener, errorListener);
    this.mEvent_id = eventId;
  }

  @Override
  protected String getActionName()
  {
    return "productevent";
  }

  @Override
  protected Class getBeanClass()
  {
    return ProductEvent.ProductEventBean.class;
  }

  @Override
  protected int getMethod()
  {
    return 0; // GET
  }

  @Override
  protected Map<String, String> getParams()
  {
    // The query key is eve_id, not event_id, and the constructor's eventId is sent unchanged.
    return new ParamsHashMap().with("method", "info").with("eve_id", this.mEvent_id);
  }

  public static class EventList
  {
    public ProductDetail.ProductBaseInfoBean base_info;
    /**
     * Each entry's id is a String here, while the event's own id in ProductEventCart is an int.
     */
    public String id;
    public ProductDetail.ProductPropInfoBean prop_info;
    final ProductEvent outer;
  
    public EventList(ProductEvent productEvent)
    {
      outer = productEvent;
    }
  }

  public static class ProductEventBean extends BaseBean
  {
    public ProductEvent.ProductEventCart data;
    final ProductEvent outer;
  
    public ProductEventBean(ProductEvent productEvent)
    {
      outer = productEvent;
    }
  }

  public static class ProductEventCart
  {
    public int id;
    public ArrayList<ProductEvent.EventList> items;
    public String title;
    final ProductEvent outer;
  
    public ProductEventCart(ProductEvent productEvent)
    {
      outer = productEvent;
    }
  }
}
