/*
 * Picks how a query runs: when query.g() is true, a.C answers it with query.l(), the query and
 * session token; otherwise b.a runs it, also given ct.
 */
package com.parse;

import java.util.List;

class z_2 extends a_2 {
    private final c0_2 a;
    private final n2_2 b;

    public z_2(c0_2 cacheController,
            n2_2 networkController) {
        this.a = cacheController;
        this.b = networkController;
    }

    @Override
    public <T extends a2_2> e.h_2<List<T>> a(
            m2_2.g_2<T> query,
            l3_2 sessionToken,
            e.h_2<Void> ct) {

        if (query.g()) {
            return a.C(query.l(), query, sessionToken);
        }

        return this.b.a(query, sessionToken, ct);
    }
}
