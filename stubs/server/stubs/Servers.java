// Starts the server stand-ins (backend and Google Maps) on free ports of this machine, once per JVM
// class loader, and points the app's settings (renbevel.api, renbevel.web, renbevel.maps) at them.
// Call it before the app's tools.Config is first loaded: Config reads the settings once.
package stubs;

import java.io.IOException;

import stubs.backend.BackendServer;
import stubs.maps.MapsServer;

public final class Servers {
    public static BackendServer backend;
    public static MapsServer maps;

    public static synchronized void start() throws IOException {
        if (backend != null) return;
        backend = BackendServer.start(0);
        maps = MapsServer.start(0);
        System.setProperty("renbevel.api", backend.url() + "/");
        System.setProperty("renbevel.web", backend.url());
        System.setProperty("renbevel.maps", maps.url());
    }
}
