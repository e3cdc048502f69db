package xyz.minetro.unity.camera;

public final class R {

    public static final class xml {
        public static final int provider_paths = 2131034112;
    }
}
