package app.glide;

/**
 * Adds no behaviour; it only binds the builder's self type for chained calls.
 */
public final class TypedRequestBuilder<TranscodeType> extends t4.k_2<TypedRequestBuilder<TranscodeType>, TranscodeType> {
  
}
