package app.glide;

import android.content.Context;

import requests.AppRequestManager;

public final class RequestManagerFactory implements m5.j_2.b_2 {
  
  @Override
  public final t4.j_2 a(t4.e_2 glide, m5.f lifecycle, m5.k_2 requestManagerTreeNode, Context context) {
    // Every request manager is built as an AppRequestManager from the given glide, lifecycle, tree
    // node and context.
    return new AppRequestManager(glide, lifecycle, requestManagerTreeNode, context);
  }
}
