package app.intercept;

import e8.d0_2;
import e8.w_2;
import k8.g_2;

public final class ProceedInterceptor implements w_2 {
    /**
     * This is the sole instance, because the private constructor blocks others and no state is
     * kept.
     */
    public static final ProceedInterceptor INSTANCE = new ProceedInterceptor();

    private ProceedInterceptor() {
    }

    @Override
    public d0_2 a(w_2.a_2 chain) {
        // Throws ClassCastException for any other chain type.
        final g_2 realChain = (g_2) chain;
        // Copy the chain with the value obtained from its call (mask 61 keeps every other field), then proceed with its request.
        return g_2.d(realChain, 0, realChain.e().q(realChain), null, 0, 0, 0, 61, null).a(realChain.i());
    }
}
