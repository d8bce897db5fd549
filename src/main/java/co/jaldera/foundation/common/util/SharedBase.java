package co.jaldera.foundation.common.util;

public final class SharedBase extends com.a.a.a.j {
}
