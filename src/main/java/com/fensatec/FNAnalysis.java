package com.fensatec;

import android.util.Log;

import com.fensatec.missions.FNMissions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the provider factories and the providers made from them, the game's times, and sends the
 * SDK's own reports for the game's events.
 */
public class FNAnalysis {
    private static final String Tag = FNAnalysis.class.getSimpleName();

    /**
     * Returns a provider, or null where it is not wanted.
     */
    public interface IAnalysisFactory {
        IAnalysisProvider create(FNContext ctx);
    }

    public long gameStartTime, gameLaunchTime, lastResumeTime, lastPauseTime;

    private final FNContext fnContext;
    private final List<IAnalysisFactory> factories = new ArrayList<>();
    private final List<IAnalysisProvider> providers = new CopyOnWriteArrayList<>();
    private boolean providersMade = false;

    FNAnalysis(FNContext ctx) {
        fnContext = ctx;
    }

    /**
     * A factory added after the providers were made gives its provider at once, and that provider
     * gets onLifecycleApplicationCreate as the earlier ones did.
     */
    public synchronized void addAnalysisFactory(IAnalysisFactory factory) {
        factories.add(factory);
        if (providersMade) {
            IAnalysisProvider p = makeProvider(factory);
            if (p != null) {
                p.onLifecycleApplicationCreate();
            }
        }
    }

    public synchronized void addProviderFromFactory() {
        providersMade = true;
        for (IAnalysisFactory factory : factories) {
            makeProvider(factory);
        }
    }

    private IAnalysisProvider makeProvider(IAnalysisFactory factory) {
        IAnalysisProvider p = factory.create(fnContext);
        if (p != null) {
            providers.add(p);
        }
        return p;
    }

    public List<IAnalysisProvider> getProviders() {
        return providers;
    }

    public void onLoadingComplete() {
        FNMissions.addAppLoadTimeReportMission(new Date().getTime() - gameLaunchTime);
    }

    public void onPlayerLogin(String loginType, String uid, int zoneId, int roleId, int level, boolean isGs) {
        FNMissions.addPlayerUIDReportMission(uid, zoneId, roleId, isGs);
    }

    public void onPlayerRegister(String loginType, String playerID) {
        Log.d(Tag, "onPlayerRegister(" + loginType + ", " + playerID + ")");
    }

    public void onPlayerLevelUp(int lvl) {
        FNMissions.addPlayerLevelReportMission(lvl);
    }

    public void onPlayerLogout() {
        Log.d(Tag, "onPlayerLogout");
    }
}
