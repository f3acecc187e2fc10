/*
 * Captures a full generic Java type, either from a subclass's type argument or from a given Type.
 * It keeps the type in canonical form with its raw class and hash. Equality compares types through
 * Gson's type helpers, so two tokens for the same type are equal.
 */
package reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

  public static <T> TypeToken<T> get(Class<T> type) {
    return new TypeToken<T>(type);
  }

  public static TypeToken<?> get(Type type) {
    return new TypeToken<>(type);
  }

  final Class<? super T> rawType;
  final Type type;
  final int hash;

  /**
   * Meant for anonymous subclasses such as new TypeToken<List<String>>(){}, whose generic
   * superclass carries the type argument.
   */
  protected TypeToken() {
    this.type = getSuperclassTypeParameter(getClass());
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    // The hash is computed once, since type is final.
    this.hash = type.hashCode();
  }

  TypeToken(Type type) {
    this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    this.hash = this.type.hashCode();
  }

  static Type getSuperclassTypeParameter(Class<?> clazz) {
    Type superclass = clazz.getGenericSuperclass();
    // A raw subclass has no type argument to read, so construction fails here.
    if (superclass instanceof Class) throw new RuntimeException("Missing type parameter.");
    ParameterizedType parameterized = (ParameterizedType) superclass;
    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
  }

  public final Class<? super T> getRawType() {
    return rawType;
  }

  public final Type getType() {
    return type;
  }

  @Override public final boolean equals(Object o) {
    return o instanceof TypeToken<?>
        && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
  }

  @Override public final int hashCode() {
    return hash;
  }

  @Override public final String toString() {
    return $Gson$Types.typeToString(type);
  }
}
