/*
 * Answers BridgeContract calls on the module side. call() switches on the method name, reads or
 * updates a LocalStore, and replies with a Bundle built by BridgeContract. The store is built
 * lazily from the provider's Context; if there is no Context, every method returns null. Report
 * methods stamp the event with the current wall-clock time and return the usage record the store
 * hands back. The CRUD methods return only null or 0.
 */
package io.github.drasavan.tiktokfocus.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;

import io.github.drasavan.tiktokfocus.IndexedSupplierAdapter;
import io.github.drasavan.tiktokfocus.core.model.AppLanguage;
import io.github.drasavan.tiktokfocus.core.model.HeartbeatInfo;
import io.github.drasavan.tiktokfocus.core.model.TimerSnapshot;

import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 模块端 ContentProvider：
 * 钩子侧通过 call() 调用 BridgeContract 中定义的 method 名，所有数据通过 Bundle 传递。
 * 其余 CRUD 接口均为空实现。
 */
public final class BridgeProvider extends ContentProvider {

    /**
     * The Lazy computes the store on the first getValue() and reuses that result afterwards.
     */
    private final Lazy lazyStore = LazyKt.lazy(new IndexedSupplierAdapter(this, 1));

    /** 供延迟初始化 store 的 supplier 调用。 */
    public static LocalStore buildStore(BridgeProvider provider) {
        return createStore(provider);
    }

    private final LocalStore getStore() {
        return (LocalStore) lazyStore.getValue();
    }

    /**
     * Returns null rather than throwing when getContext() is null, which call() then turns into a
     * null reply.
     */
    private static final LocalStore createStore(BridgeProvider owner) {
        Context ctx = owner.getContext();
        return ctx != null ? new LocalStore(ctx) : null;
    }

    /**
     * Reads the first locale of the system-wide Resources configuration rather than the app's own.
     * It falls back to Locale.getDefault() when that list is empty or the lookup throws, and lets
     * AppLanguage.SYSTEM decide whether the locale counts as English. The check runs on every
     * call, so a locale change appears in the next reply.
     */
    private final boolean currentSystemIsEnglish() {
        Locale system;
        try {
            LocaleList list = Resources.getSystem().getConfiguration().getLocales();
            Intrinsics.checkNotNullExpressionValue(list, "getLocales(...)");
            system = !list.isEmpty() ? list.get(0) : null;
            if (system == null) {
                system = Locale.getDefault();
            }
        } catch (Throwable th) {
            system = Locale.getDefault();
        }
        Intrinsics.checkNotNull(system);
        return AppLanguage.SYSTEM.resolveIsEnglish(system);
    }

    @Override
    public boolean onCreate() {
        // No setup is done here; the store is built on the first call().
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Intrinsics.checkNotNullParameter(method, "method");
        LocalStore store = getStore();
        if (store == null) {
            return null;
        }
        long nowMs = System.currentTimeMillis();
        switch (method) {
            case BridgeContract.METHOD_GET_CONFIG:
                Bundle bundle = BridgeContract.INSTANCE.configToBundle(store.readConfig());
                // The key string is the same as BridgeContract.KEY_SYSTEM_IS_ENGLISH.
                // bundleToConfig ignores it, so the caller reads this flag separately.
                bundle.putBoolean("system_is_english", currentSystemIsEnglish());
                return bundle;
            case BridgeContract.METHOD_GET_VERSION:
                Bundle v = new Bundle();
                v.putLong(BridgeContract.KEY_CONFIG_VERSION, store.readConfigVersion());
                v.putBoolean("system_is_english", currentSystemIsEnglish());
                return v;
            case BridgeContract.METHOD_REPORT_INTERCEPT:
                return BridgeContract.INSTANCE.usageToBundle(store.recordIntercept(nowMs));
            case BridgeContract.METHOD_REPORT_SESSION_START:
                // Without extras nothing is recorded and today's usage is returned. With extras,
                // the decoded snapshot, with zeros for any absent keys, is recorded as a session
                // start.
                TimerSnapshot tStart = extras != null ? BridgeContract.INSTANCE.bundleToTimer(extras) : null;
                if (tStart == null) {
                    return BridgeContract.INSTANCE.usageToBundle(store.readTodayUsage(nowMs));
                }
                return BridgeContract.INSTANCE.usageToBundle(store.recordSessionStart(nowMs, tStart));
            case BridgeContract.METHOD_REPORT_SESSION_SETTLE:
                // Settling without extras records nothing and replies with Bundle.EMPTY instead of
                // a usage Bundle.
                if (extras == null) {
                    return Bundle.EMPTY;
                }
                TimerSnapshot tSettle = BridgeContract.INSTANCE.bundleToTimer(extras);
                // The started-wall time falls back to nowMs here, while the snapshot passed last
                // decodes the same key with 0 as its fallback. Planned and actual minutes default
                // to 0 and endedEarly defaults to false.
                return BridgeContract.INSTANCE.usageToBundle(store.recordSessionSettle(
                        nowMs,
                        extras.getLong(BridgeContract.KEY_STARTED_WALL_MS, nowMs),
                        extras.getInt(BridgeContract.KEY_PLANNED_MIN, 0),
                        extras.getInt(BridgeContract.KEY_ACTUAL_MIN, 0),
                        extras.getBoolean(BridgeContract.KEY_ENDED_EARLY, false),
                        tSettle
                ));
            case BridgeContract.METHOD_REPORT_HEARTBEAT:
                if (extras != null) {
                    // The version name defaults to empty, the timestamp to nowMs, and the version
                    // code and pid to 0. The reply is Bundle.EMPTY whether or not extras were
                    // given.
                    String verName = extras.getString(BridgeContract.KEY_HOST_VERSION_NAME, "");
                    if (verName == null) verName = "";
                    HeartbeatInfo info = new HeartbeatInfo(
                            verName,
                            extras.getLong(BridgeContract.KEY_HOST_VERSION_CODE, 0L),
                            extras.getLong(BridgeContract.KEY_TIMESTAMP_MS, nowMs),
                            extras.getInt(BridgeContract.KEY_HOST_PID, 0)
                    );
                    store.recordHeartbeat(info);
                }
                return Bundle.EMPTY;
            case BridgeContract.METHOD_GET_TODAY_USAGE:
                return BridgeContract.INSTANCE.usageToBundle(store.readTodayUsage(nowMs));
            default:
                return null;
        }
    }
}
