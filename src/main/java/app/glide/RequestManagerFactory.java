/*
 * Builds a plain Glide RequestManager from the given Glide instance, lifecycle, tree node and
 * context; GlideAppModule returns this factory.
 */
package app.glide;

import android.content.Context;


public final class RequestManagerFactory implements com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory {
  
  @Override
  public final com.bumptech.glide.RequestManager build(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode requestManagerTreeNode, Context context) {
    return new com.bumptech.glide.RequestManager(glide, lifecycle, requestManagerTreeNode, context);
  }
}
