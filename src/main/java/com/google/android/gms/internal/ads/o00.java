/*
 * Copies each incoming ty2 event into one shared d00 record, together with the current clock time.
 * While pushing is on, it serializes that record with d and posts the JSON to bridge b on executor
 * c as "AFMA_updateActiveView". c() turns pushing on and sends at once, b() turns it off, and
 * d(true) forces the record's a flag to false.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.common.util.Clock;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class o00 implements uy2 {
    private final d00 h = new d00();
    private final Executor c;
    private final a00 d;
    private final Clock e;
    private boolean f;
    private boolean g;
    private nt b;

    public o00(Executor executor, a00 jsonGenerator, Clock clock) {
        this.f = false;
        this.g = false;
        this.c = executor;
        this.d = jsonGenerator;
        this.e = clock;
    }

    public final void a(nt bridge) {
        this.b = bridge;
    }

    /**
     * Only stops future sends; the recorded state is kept.
     */
    public final void b() {
        this.f = false;
    }

    public final void c() {
        this.f = true;
        h();
    }

    private final void h() {
        try {
            JSONObject activeViewJson = d.c(h);
            // Until a() sets a bridge, the JSON is built and then dropped.
            if (b != null) {
                c.execute(() -> b.f0("AFMA_updateActiveView", activeViewJson));
                return;
            }
            return;
        } catch (JSONException e) {
            n3.d1_2.l("Failed to call video active view js", e);
            return;
        }
    }

    public final void d(boolean overlay) {
        this.g = overlay;
    }

    @Override
    public final void h0(ty2 event) {
        d00 state = this.h;
        // While g is set, a is false whatever event.j holds.
        state.a = this.g ? false : event.j;
        state.d = this.e.currentTimeMillis();
        this.h.f = event;
        if (this.f) {
            h();
        }
    }
}
