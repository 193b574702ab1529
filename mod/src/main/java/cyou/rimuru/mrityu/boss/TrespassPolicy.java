package cyou.rimuru.mrityu.boss;

/**
 * How TamperWatch.trespass hands a trespass off the server thread: true when the policy took it, false
 * to let the server run it. The client installs ClientTrespassReporter, which reports it to the server.
 */
public interface TrespassPolicy {
    /** Default: takes nothing, so the server handles each trespass. */
    TrespassPolicy do_ = reason -> false;

    boolean trespass(String reason);
}
