package app.glide;

import android.content.Context;

import requests.AppRequestManager;

public final class RequestManagerFactory implements com.bumptech.glide.manager.RequestManagerRetriever.b_2 {
  
  @Override
  public final com.bumptech.glide.RequestManager a(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode requestManagerTreeNode, Context context) {
    // Every request manager is built as an AppRequestManager from the given glide, lifecycle, tree
    // node and context.
    return new AppRequestManager(glide, lifecycle, requestManagerTreeNode, context);
  }
}
