// Stand-in for Stetho (not served by Maven Central): the debug bridge (dumpapp, Chrome
// inspector). Plain stand-in: initialize keeps the chosen settings and opens no socket.
package com.facebook.stetho;

import android.content.Context;

/**
 * Debug bridge start-up with the builder calls the app makes.
 */
public class Stetho {

    /** Supplies the dumpapp plugins. */
    public interface DumperPluginsProvider {
    }

    /** Supplies the web inspector modules. */
    public interface InspectorModulesProvider {
    }

    /** What {@link #initialize(Initializer)} turns on. */
    public static class Initializer {
        final Context context;
        final DumperPluginsProvider dumperPlugins;
        final InspectorModulesProvider inspectorModules;

        Initializer(InitializerBuilder builder) {
            context = builder.context;
            dumperPlugins = builder.dumperPlugins;
            inspectorModules = builder.inspectorModules;
        }
    }

    public static class InitializerBuilder {
        final Context context;
        DumperPluginsProvider dumperPlugins;
        InspectorModulesProvider inspectorModules;

        InitializerBuilder(Context context) {
            this.context = context;
        }

        public InitializerBuilder enableDumpapp(DumperPluginsProvider plugins) {
            dumperPlugins = plugins;
            return this;
        }

        public InitializerBuilder enableWebKitInspector(InspectorModulesProvider modules) {
            inspectorModules = modules;
            return this;
        }

        public Initializer build() {
            return new Initializer(this);
        }
    }

    private static Initializer initializer;

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder(context);
    }

    public static DumperPluginsProvider defaultDumperPluginsProvider(Context context) {
        return new DumperPluginsProvider() {
        };
    }

    public static InspectorModulesProvider defaultInspectorModulesProvider(Context context) {
        return new InspectorModulesProvider() {
        };
    }

    public static void initialize(Initializer init) {
        initializer = init;
    }
}
