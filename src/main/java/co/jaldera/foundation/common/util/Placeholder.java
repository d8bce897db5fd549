/*
 * Empty final class with no members or behavior.
 */
package co.jaldera.foundation.common.util;

public final class Placeholder {
}
