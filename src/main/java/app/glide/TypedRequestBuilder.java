/*
 * Empty Glide TransitionOptions subclass typed on its own transcode type.
 */
package app.glide;

public final class TypedRequestBuilder<TranscodeType> extends com.bumptech.glide.TransitionOptions<TypedRequestBuilder<TranscodeType>, TranscodeType> {
  
}
