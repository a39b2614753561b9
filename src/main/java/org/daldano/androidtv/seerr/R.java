package org.daldano.androidtv.seerr;

public final class R {
    private R() {}
}
