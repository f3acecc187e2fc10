package encode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple {@link ResourceTranscoder} that returns the given {@link Resource} as is without any
 * transcoding or conversion.
 *
 * @param <Z> The type of resource being passed in and returned.
 */
public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  private static final UnitTranscoder<?> IDENTITY = new UnitTranscoder<>();

  public static <Z> ResourceTranscoder<Z, Z> unitTranscoder() {
    // One shared instance serves every type because transcode never reads the value, so this
    // unchecked cast cannot fail at runtime.
    return (ResourceTranscoder<Z, Z>) IDENTITY;
  }

  @Override
  public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
    return toTranscode;
  }
}
