package json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.NumberLimits;

/**
 * Immutable wrapper holding exactly one Boolean, Number or String; every constructor rejects null,
 * so value is never null once built.
 */
public final class JsonPrimitive extends JsonElement {
  public final Object value;

  /**
   * Creates a primitive instance from a boolean.
   */
  public JsonPrimitive(Boolean bool) {
    value = Objects.requireNonNull(bool);
  }

  /**
   * Creates a primitive instance from a number.
   */
  public JsonPrimitive(Number number) {
    value = Objects.requireNonNull(number);
  }

  /**
   * Creates a primitive instance from a string value.
   */
  public JsonPrimitive(String string) {
    value = Objects.requireNonNull(string);
  }

  public boolean isBoolean() {
    return value instanceof Boolean;
  }

  public boolean isNumber() {
    return value instanceof Number;
  }

  public boolean isString() {
    return value instanceof String;
  }

  /**
   * Returns the value as a {@link BigInteger}. Integral numbers are converted directly, other
   * values are parsed from their string form.
   */
  public BigInteger getAsBigInteger() {
    if (value instanceof BigInteger) {
      return (BigInteger) value;
    } else if (isIntegral(this)) {
      return BigInteger.valueOf(getAsNumber().longValue());
    }
    // Doubles, BigDecimals and strings are parsed from their text form, e.g. the String "12"
    // becomes 12.
    return NumberLimits.parseBigInteger(getAsString());
  }

  /**
   * Returns the value as a {@link BigDecimal}, parsing its string form unless it already is one.
   */
  public BigDecimal getAsBigDecimal() {
    return value instanceof BigDecimal
        ? (BigDecimal) value
        : NumberLimits.parseBigDecimal(getAsString());
  }

  public boolean getAsBoolean() {
    if (isBoolean()) {
      return (Boolean) value;
    }
    // Check to see if the value as a String is "true" - if it is, then we are true
    return Boolean.parseBoolean(getAsString());
  }

  public double getAsDouble() {
    return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
  }

  public Number getAsNumber() {
    if (value instanceof Number) {
      return (Number) value;
    } else if (value instanceof String) {
      // A String is exposed as a Number view, so numeric text can be read through the Number
      // accessors.
      return new LazilyParsedNumber((String) value);
    } else {
      throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }
  }

  public String getAsString() {
    if (value instanceof String) {
      return (String) value;
    } else if (isNumber()) {
      return getAsNumber().toString();
    } else if (isBoolean()) {
      return ((Boolean) value).toString();
    } else {
      // Not reachable through the constructors, which accept only the three types tested above.
      throw new AssertionError("Unexpected value type: " + value.getClass());
    }
  }

  /**
   * BigDecimal, Double and Float never count as integral, even for whole values, so Integer 2 and
   * Double 2.0 go to the double comparison in equals.
   */
  public static boolean isIntegral(JsonPrimitive element) {
    Object value = element.value;
    if (value instanceof Number) {
      Number number = (Number) value;
      return number instanceof BigInteger
          || number instanceof Long
          || number instanceof Integer
          || number instanceof Short
          || number instanceof Byte;
    }
    return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || JsonPrimitive.class != obj.getClass()) {
      return false;
    }

    JsonPrimitive otherPrimitive = (JsonPrimitive) obj;
    if (value == null) {
      return otherPrimitive.value == null;
    }
    // Special case comparison for integral types
    if (isIntegral(this) && isIntegral(otherPrimitive)) {
      // If either side is a BigInteger, both are compared as BigInteger so a value outside long
      // range is not truncated.
      if (value instanceof BigInteger || otherPrimitive.value instanceof BigInteger) {
        return getAsBigInteger().equals(otherPrimitive.getAsBigInteger());
      }
      return getAsNumber().longValue() == otherPrimitive.getAsNumber().longValue();
    }
    if (value instanceof Number && otherPrimitive.value instanceof Number) {
      if (value instanceof BigDecimal && otherPrimitive.value instanceof BigDecimal) {
        // compareTo ignores scale, so 1.0 and 1.00 are equal here, which BigDecimal.equals would
        // reject.
        return getAsBigDecimal().compareTo(otherPrimitive.getAsBigDecimal()) == 0;
      }

      // NaN is treated as equal to NaN
      double thisValue = getAsDouble();
      double otherValue = otherPrimitive.getAsDouble();
      // Plain == is false for NaN against NaN, so NaN needs its own check.
      return thisValue == otherValue || (Double.isNaN(thisValue) && Double.isNaN(otherValue));
    }
    // Try and perform plain Object#equals
    return value.equals(otherPrimitive.value);
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return 31;
    }
    if (isIntegral(this)) {
      long value = getAsNumber().longValue();
      // Same fold as Long.hashCode, so Integer 5 and Long 5, which equals treats as equal, hash
      // alike.
      return (int) (value ^ (value >>> 32));
    }
    if (value instanceof Number) {
      // Hashes on the double bits, matching the double comparison in equals; Float 1.5 and Double
      // 1.5 give the same hash.
      long value = Double.doubleToLongBits(getAsNumber().doubleValue());
      return (int) (value ^ (value >>> 32));
    }
    return value.hashCode();
  }
}
