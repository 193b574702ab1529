package cyou.rimuru.mrityu.Il1lI;

/**
 * Kind of light/surface at a point (LightSample), naming the sound set of distance sounds (II1l.do_) and the spark colour
 * (LightSparks). Only the default kind is shown in either part.
 */
public enum LightKind {
    do_
}
