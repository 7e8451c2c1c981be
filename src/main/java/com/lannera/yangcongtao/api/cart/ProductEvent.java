package com.lannera.yangcongtao.api.cart;

import com.android.volley.u;
import com.android.volley.v;
import com.lannera.yangcongtao.api.ApiBase;
import com.lannera.yangcongtao.network.ParamsHashMap;

import java.util.Map;

/**
 * Fetches one product event by id from the productevent action.
 */
public class ProductEvent
  extends ApiBase
{
  private String mEvent_id;

  public ProductEvent(v<ProductEvent$ProductEventBean> listener, u errorListener, String eventId)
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
    return ProductEvent$ProductEventBean.class;
  }

  @Override
  protected int getMethod()
  {
    return 0; // GET
  }

  @Override
  protected Map<String, String> getParams()
  {
    // The id goes under the key eve_id, not event_id, and must stay spelled that way.
    return new ParamsHashMap().with("method", "info").with("eve_id", this.mEvent_id);
  }
}
