/*
 * Hides or restores the host app's bottom-bar tab entries according to ModuleConfig, from inside
 * the host process through Xposed hooks. install registers three sets of hooks. The BottomTabNode
 * hook records each created tab View under its tag() string, the FragmentTabHost hooks track the
 * selected tab tag, and the cold-boot guard keeps tab UI from being delayed. Registered views are
 * held weakly in tabViewsByTag, and applyToTrackedTabs reads them through snapshotTrackedTabs,
 * sets them GONE with a marker tag, and calls switchBackToHome when the selected entry was hidden.
 * If no view has been registered yet, syncForActivity and ensureBottomBarVisibleWhileBlocked flush
 * the host delay queue and scan the decor view instead.
 */
package io.github.drasavan.tiktokfocus.hook

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TextView
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import io.github.drasavan.tiktokfocus.R
import io.github.drasavan.tiktokfocus.XLog
import io.github.drasavan.tiktokfocus.core.logic.BottomTabKind
import io.github.drasavan.tiktokfocus.core.logic.TikTokBottomBarMatcher
import io.github.drasavan.tiktokfocus.core.logic.TikTokFeedMatcher
import io.github.drasavan.tiktokfocus.core.logic.TikTokFocusPolicy
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import java.lang.ref.WeakReference
import java.lang.reflect.Modifier
import java.util.LinkedHashMap

/**
 * 底栏入口守护：登记 TikTok 底栏各入口 View，按配置隐藏/恢复对应入口；
 * 当前选中的入口被隐藏时自动切回 Home。
 */
class TikTokBottomBarGuard {

    /** 本次会话内缓存的当前选中底栏 tab tag。 */
    @Volatile
    private var currentBottomTabTag: String = "HOME"

    /** tab tag → 已登记的入口 View 弱引用。 */
    private val tabViewsByTag = LinkedHashMap<String, WeakReference<View>>()
    /**
     * Guards only tabViewsByTag. Every read goes through snapshotTrackedTabs, which copies under
     * the lock, so the apply loop runs without holding it even when layout listeners re-enter.
     */
    private val lock = Any()

    /** 缓存底栏容器、TabHost 与 Activity 的弱引用，免反复扫树。 */
    @Volatile private var cachedBottomContainerRef: WeakReference<ViewGroup>? = null
    /**
     * Written by all three TabHost hooks and by resolveTabHost. Readers check isAttachedToWindow
     * first, because a detached host can still be reachable through the weak reference.
     */
    @Volatile private var cachedTabHostRef: WeakReference<ViewGroup>? = null
    /**
     * Set only in syncForActivity, after the main-host-activity check passes, and read by
     * ensureBottomBarVisibleWhileBlocked and syncTracked.
     */
    @Volatile private var cachedActivityRef: WeakReference<Activity>? = null

    /** 宿主 BusinessModuleServiceImpl 的类与实例缓存，用于主动冲刷冷启动延迟。 */
    @Volatile private var businessModuleServiceClass: Class<*>? = null
    /**
     * The class is captured at install. The instance is created lazily by
     * flushColdBootTabDelayIfNeeded and reused on every later flush.
     */
    @Volatile private var businessModuleServiceInstance: Any? = null

    /** 主动冲刷冷启动延迟的节流时间戳。 */
    @Volatile private var lastTabDelayFlushMono: Long = 0L

    /** 可见底栏容器在屏幕上的顶部 y 坐标；取不到时返回 null。 */
    fun getVisibleBottomNavTopOnScreen(): Int? {
        // Returns null when neither the cached container nor any tracked tab is attached and
        // visible. When a tab's parent is not visible, the tab View itself is returned, so the y
        // below is then the tab's own top.
        val container = resolveVisibleBottomContainer() ?: return null
        try {
            val location = IntArray(2)
            container.getLocationOnScreen(location)
            val y = location[1]
            // A y of zero or less is treated as unusable and falls through to null, the same as a
            // failed lookup.
            if (y > 0) return y
        } catch (_: Throwable) {
        }
        return null
    }

    // =================================================================================
    // 对外接口
    // =================================================================================

    /** 当前选中的底栏 tab 是否为 Feed 类。 */
    fun isCurrentTabFeedContainer(activity: Activity? = null): Boolean {
        // Prefers the cached TabHost while it is attached. Only when that is missing or detached,
        // and an activity was passed, does it scan the decor view.
        val base = cachedTabHostRef?.get()?.takeIf { it.isAttachedToWindow }
            ?: activity?.let { resolveTabHost(it) }
        val tabTag = base?.let { readCurrentTabTag(it) }
        // A null or blank read keeps the previous cached tag. With no TabHost found, the answer
        // reflects the last tag seen, which starts as "HOME".
        if (!tabTag.isNullOrBlank()) {
            currentBottomTabTag = tabTag
        }
        // Whether a tag counts as a feed tab is decided entirely by TikTokBottomBarMatcher.
        return TikTokBottomBarMatcher.isFeedBottomTabTag(currentBottomTabTag)
    }

    /**
     * 强制把底栏容器（及尺寸像底栏的最多两层祖先）恢复为可见，
     * 并恢复未被隐藏入口的透明度。
     *
     * 仅做可见性恢复，不改变各入口是否隐藏的业务语义。
     */
    fun ensureBottomBarVisibleWhileBlocked(activity: Activity? = null) {
        val cfg = HostBridgeClient.config
        // With the master switch off nothing is touched, not even alpha or visibility.
        if (!cfg.masterEnabled) return
        val targetActivity = activity ?: cachedActivityRef?.get()
        // An empty registry means no hook has produced a tab View yet. The throttled flush runs
        // first, then a decor-view scan, so the container lookup below has something to resolve
        // from.
        if (snapshotTrackedTabs().isEmpty()) {
            // 冷启动尚未登记到入口 child 时，优先冲刷宿主延迟队列
            flushColdBootTabDelayIfNeeded(force = false)
            if (targetActivity != null && !targetActivity.isFinishing && !targetActivity.isDestroyed) {
                discoverBottomBarFallback(targetActivity)
            }
        }
        // Uses the any-visibility resolver because a hidden or invisible container is exactly the
        // case this method repairs.
        val container = resolveBottomContainerAnyVisibility() ?: return
        val screenHeight = try {
            // On failure the screen height becomes 0, and how a zero height is judged is left to
            // TikTokFocusPolicy.isBottomBarSizedContainer.
            container.resources.displayMetrics.heightPixels
        } catch (_: Throwable) {
            0
        }
        try {
            var changed = false
            if (container.visibility != View.VISIBLE) {
                container.visibility = View.VISIBLE
                changed = true
            }
            // The 0.99 threshold tolerates alpha values just under 1 without rewriting them.
            if (container.alpha < 0.99f) {
                container.alpha = 1f
                changed = true
            }
            if (container.translationY != 0f) {
                container.translationY = 0f
                changed = true
            }
            // Walks up at most two ancestors and stops at the first one that does not look
            // bottom-bar sized. A large parent is therefore left untouched, even when it is
            // hidden.
            var ancestor: ViewParent? = container.parent
            var depth = 0
            while (ancestor is ViewGroup && depth < 2) {
                depth++
                val params = ancestor.layoutParams
                // Uses the measured height when positive, otherwise layoutParams.height when
                // positive, otherwise false. For example, with height 0 and params.height 160, the
                // policy is asked about 160; with both 0, the walk stops.
                val looksNarrow = ancestor.height.takeIf { it > 0 }?.let { currentHeight ->
                    TikTokFocusPolicy.isBottomBarSizedContainer(currentHeight, screenHeight)
                } ?: (params != null && params.height > 0 && TikTokFocusPolicy.isBottomBarSizedContainer(params.height, screenHeight))

                if (!looksNarrow) break
                if (ancestor.visibility != View.VISIBLE) {
                    ancestor.visibility = View.VISIBLE
                    changed = true
                }
                if (ancestor.alpha < 0.99f) {
                    ancestor.alpha = 1f
                    changed = true
                }
                if (ancestor.translationY != 0f) {
                    ancestor.translationY = 0f
                    changed = true
                }
                ancestor = ancestor.parent
            }
            // Reads config again here for the per-tab pass.
            val cfgBar = HostBridgeClient.config
            val trackedTabs = snapshotTrackedTabs()
            // Only tabs that should stay shown, are VISIBLE, and are almost fully transparent
            // (alpha below 0.05) get alpha 1. Hidden tabs keep their GONE state, which preserves
            // the hide rules.
            for ((tag, view) in trackedTabs) {
                // Prefers the kind cached on the View by registerTabView and reclassifies only
                // when that tag is absent.
                val kind = (view.getTag(R.id.tiktokfocus_bottom_tab_kind) as? BottomTabKind)
                    ?: TikTokBottomBarMatcher.classifyTab(tag, view.contentDescription?.toString(), extractVisibleLabel(view))
                val shouldHide = TikTokBottomBarMatcher.shouldHideTab(kind, cfgBar)
                if (!shouldHide && view.visibility == View.VISIBLE && view.alpha < 0.05f) {
                    view.alpha = 1f
                    changed = true
                }
            }
            // Relayout only on an actual change. requestLayout can fire the layout listeners from
            // attachGuardListeners, which re-run applyToTrackedTabs.
            if (changed) {
                container.requestLayout()
                if (cfgBar.diagnosticEnabled) {
                    XLog.i("已强制恢复首页屏蔽态底栏容器可见性")
                }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * 冷启动底栏延迟主动冲刷。
     *
     * 若宿主 `isColdBootTabDelayEnabled` 为 true，则调用 `notifyTabDelayRunsIfNeeded()`，
     * 让宿主把被延迟的底栏/顶栏 UI 开始执行。
     *
     * 仅在主线程、尚未登记到底栏入口（或 force）时执行，非 force 时按 [FLUSH_THROTTLE_MS] 节流。
     */
    fun flushColdBootTabDelayIfNeeded(force: Boolean = false) {
        // Guard order matters: master switch, then main thread only, then skip once tabs are
        // registered (unless forced), then the throttle.
        if (!HostBridgeClient.config.masterEnabled) return
        if (Looper.myLooper() != Looper.getMainLooper()) return
        if (!force && snapshotTrackedTabs().isNotEmpty()) return
        val now = SystemClock.elapsedRealtime()
        // Throttle example: a flush at 1000 ms blocks a non-forced call at 1300 ms (300 < 400),
        // but one at 1400 ms runs. force skips this check.
        if (!force && now - lastTabDelayFlushMono < FLUSH_THROTTLE_MS) return
        // The stamp is written before the class and instance checks. A call that ends early for a
        // missing class or a disabled delay still throttles the next one.
        lastTabDelayFlushMono = now

        // Null when installColdBootTabDelayGuard did not find the class, or install has not run
        // yet.
        val serviceClass = businessModuleServiceClass ?: return
        try {
            var provider = businessModuleServiceInstance
            if (provider == null) {
                // Created through reflection with the no-argument constructor, then cached for
                // later flushes.
                provider = XposedHelpers.newInstance(serviceClass)
                businessModuleServiceInstance = provider
            }
            // A result that is not a Boolean counts as false, and the flush ends there.
            val enabled = XposedHelpers.callMethod(provider, "isColdBootTabDelayEnabled") as? Boolean ?: false
            if (!enabled) return
            // Called only when the host reports the delay as enabled. Any reflection failure is
            // swallowed by the catch below.
            XposedHelpers.callMethod(provider, "notifyTabDelayRunsIfNeeded")
            if (HostBridgeClient.config.diagnosticEnabled) {
                XLog.i("已主动冲刷 TikTok 冷启动延迟底栏/顶栏 UI 队列")
            }
        } catch (_: Throwable) {
        }
    }

    /** 安装底栏相关的全部 Hook。 */
    fun install(classLoader: ClassLoader) {
        // The cold-boot guard goes first because it stores businessModuleServiceClass for
        // flushColdBootTabDelayIfNeeded. Each installer logs and returns on its own when its
        // target class is absent, so the others still install.
        installColdBootTabDelayGuard(classLoader)
        installBottomTabNodeHook(classLoader)
        installFragmentTabHostHook(classLoader)
    }

    /** 主界面 Activity 可用时同步 TabHost、当前 tag，并对已登记入口应用配置。 */
    fun syncForActivity(activity: Activity?) {
        if (activity == null) return
        // Finishing or destroyed activities and any activity that is not the main host activity
        // are ignored. This keeps cachedActivityRef pointing only at the main host.
        if (activity.isDestroyed || activity.isFinishing) return
        if (!TikTokFeedMatcher.isMainHostActivityName(activity.javaClass.name)) return
        cachedActivityRef = WeakReference(activity)
        val tabHost = resolveTabHost(activity)
        if (tabHost != null) {
            val tabTag = readCurrentTabTag(tabHost)
            if (tabTag != null) {
                currentBottomTabTag = tabTag
                // Setting lastNotifiedTabTag here means a later hook report of the same tag will
                // not fire onTabSelectionChanged, and this sync fires no callback itself.
                lastNotifiedTabTag = tabTag
            }
        }
        // Same fallback as ensureBottomBarVisibleWhileBlocked: a throttled flush, then a
        // decor-view scan.
        if (snapshotTrackedTabs().isEmpty()) {
            flushColdBootTabDelayIfNeeded()
            discoverBottomBarFallback(activity)
        }
        // Always applies the current config. applyToTrackedTabs returns at once if the scan still
        // found nothing.
        applyToTrackedTabs(HostBridgeClient.config)
    }

    /** 用缓存的 Activity 刷新当前 tag，再对已登记入口应用配置。 */
    fun syncTracked() {
        // Unlike syncForActivity, this neither touches lastNotifiedTabTag nor runs discovery. It
        // only refreshes the tag and re-applies config.
        val activity = cachedActivityRef?.get()
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            val tabHost = resolveTabHost(activity)
            if (tabHost != null) {
                val tabTag = readCurrentTabTag(tabHost)
                if (tabTag != null) {
                    currentBottomTabTag = tabTag
                }
            }
        }
        applyToTrackedTabs(HostBridgeClient.config)
    }

    /**
     * 对 BottomTabNode 中所有返回 View 的实例方法挂 after hook：
     * 拿到创建出的入口 View 后，以 `tag()` 的结果作为 key 登记。
     */
    private fun installBottomTabNodeHook(loader: ClassLoader) {
        val nodeClass = XposedHelpers.findClassIfExists("com.ss.android.ugc.aweme.hometab.base.BottomTabNode", loader)
        // Without this class, tab registration depends entirely on discoverBottomBarFallback.
        if (nodeClass == null) {
            XLog.d("未找到 BottomTabNode 类（将使用视图树兜底识别底栏）")
            return
        }

        try {
            var hooked = 0
            // declaredMethods covers only methods declared on BottomTabNode itself, so inherited
            // View-returning methods are not hooked.
            for (method in nodeClass.declaredMethods) {
                val mod = method.modifiers
                if (Modifier.isStatic(mod) || Modifier.isAbstract(mod)) continue
                if (method.isSynthetic || method.isBridge) continue
                // Only concrete, non-synthetic, non-bridge instance methods whose return type is a
                // View or a subclass get hooked.
                if (!View::class.java.isAssignableFrom(method.returnType)) continue

                XposedBridge.hookMethod(method, object : XC_MethodHook() {
                    override fun afterHookedMethod(param: MethodHookParam) {
                        try {
                            // A null return, or one that is not a View, is ignored.
                            val safeReturn = param.result as? View ?: return
                            // 从被调对象读取 tag()
                            // The holder's tag() must return a String, otherwise nothing is
                            // registered. The same tag seen again replaces the earlier View
                            // reference.
                            val tagString = runCatching {
                                XposedHelpers.callMethod(param.thisObject, "tag") as? String
                            }.getOrNull() ?: return
                            registerTabView(tagString, safeReturn)
                        } catch (_: Throwable) {
                        }
                    }
                })
                // Counts hooked methods for the log line; zero is possible and is not treated as
                // an error.
                hooked++
            }

            XLog.i("已挂底栏 BottomTabNode View 创建 Hook (${hooked} 个方法)")
        } catch (e: Throwable) {
            XLog.e("挂载 BottomTabNode Hook 失败（已忽略）", e)
        }
    }

    /**
     * 关闭冷启动底栏延迟：让 IColdBootTabDelayAppDiff 降级实例的无参 boolean 方法返回 false、
     * long(long) 方法返回 0；同时缓存 BusinessModuleServiceImpl 类供主动冲刷使用。
     */
    private fun installColdBootTabDelayGuard(loader: ClassLoader) {
        // Stored even when the downgrade class below is missing, so active flushing can still
        // work.
        businessModuleServiceClass = XposedHelpers.findClassIfExists(
            "com.ss.android.ugc.aweme.services.BusinessModuleServiceImpl",
            loader,
        )

        val downgradeClass = XposedHelpers.findClassIfExists(
            "com.ss.android.ugc.aweme.strategy.appdiff.IColdBootTabDelayAppDiff\$DowngradeInstance",
            loader,
        )
        if (downgradeClass == null) {
            // With no downgrade class, only the flush path in flushColdBootTabDelayIfNeeded
            // remains.
            XLog.d("未找到 IColdBootTabDelayAppDiff\$DowngradeInstance（将依赖 notifyTabDelayRunsIfNeeded 兜底）")
            return
        }

        try {
            var boolHooks = 0
            var longHooks = 0
            for (method in downgradeClass.declaredMethods) {
                val modifiers = method.modifiers
                if (Modifier.isStatic(modifiers) || Modifier.isAbstract(modifiers)) continue
                if (method.isSynthetic || method.isBridge) continue
                val paramTypes = method.parameterTypes
                when {
                    // No-argument boolean methods are forced to return false while masterEnabled
                    // is on. Config is read on each call, so turning the switch off lets the
                    // original method run again.
                    paramTypes.isEmpty() && method.returnType == Boolean::class.javaPrimitiveType -> {
                        XposedBridge.hookMethod(method, object : XC_MethodHook() {
                            override fun beforeHookedMethod(param: MethodHookParam) {
                                if (HostBridgeClient.config.masterEnabled) {
                                    param.result = false
                                }
                            }
                        })
                        boolHooks++
                    }
                    // Methods taking and returning a primitive long are forced to return 0 while
                    // the master switch is on. Other signatures are left alone.
                    paramTypes.size == 1 &&
                        paramTypes[0] == Long::class.javaPrimitiveType &&
                        method.returnType == Long::class.javaPrimitiveType -> {
                        XposedBridge.hookMethod(method, object : XC_MethodHook() {
                            override fun beforeHookedMethod(param: MethodHookParam) {
                                if (HostBridgeClient.config.masterEnabled) {
                                    param.result = 0L
                                }
                            }
                        })
                        longHooks++
                    }
                }
            }
            XLog.i("已挂冷启动底栏防延迟 Hook (bool=$boolHooks, long=$longHooks)")
        } catch (e: Throwable) {
            XLog.e("挂载冷启动底栏防延迟 Hook 失败（已忽略）", e)
        }
    }

    /**
     * 在 FragmentTabHost 上监听 tab 切换。
     *  ① onAttachedToWindow 时记录容器引用并缓存当前 tag；
     *  ② onTabChanged 实时监听切换；
     *  ③ TabHost#setCurrentTabByTag（仅限 FragmentTabHost 实例）同样通知切换。
     */
    private fun installFragmentTabHostHook(loader: ClassLoader) {
        val tabHostClass = XposedHelpers.findClassIfExists("com.ss.android.ugc.aweme.ui.FragmentTabHost", loader)
        if (tabHostClass == null) {
            XLog.d("未找到 FragmentTabHost 类（跳过）")
            return
        }

        try {
            // ===== ① onAttachedToWindow：记录容器引用，缓存当前 tag =====
            XposedBridge.hookAllMethods(tabHostClass, "onAttachedToWindow", object : XC_MethodHook() {
                // The attach hook only refreshes the cache and the current tag. It does not fire
                // onTabSelectionChanged.
                override fun afterHookedMethod(param: MethodHookParam) {
                    try {
                        val safeTabHost = param.thisObject as? ViewGroup ?: return
                        cachedTabHostRef = WeakReference(safeTabHost)
                        val tabTag = readCurrentTabTag(safeTabHost)
                        if (tabTag != null) {
                            this@TikTokBottomBarGuard.currentBottomTabTag = tabTag
                        }
                    } catch (_: Throwable) {
                    }
                }
            })

            // ===== ② onTabChanged：实时监听 tab 切换 =====
            XposedBridge.hookAllMethods(tabHostClass, "onTabChanged", object : XC_MethodHook() {
                override fun afterHookedMethod(param: MethodHookParam) {
                    try {
                        val safeTabHost = param.thisObject as? ViewGroup
                        if (safeTabHost != null) {
                            cachedTabHostRef = WeakReference(safeTabHost)
                        }

                        // The first argument is taken as the tag when it is a String. Otherwise
                        // the tag is read from the host, and with neither available nothing is
                        // reported.
                        val tabTag = param.args?.getOrNull(0) as? String
                            ?: (safeTabHost?.let { readCurrentTabTag(it) })
                            ?: return
                        // Goes through notifyTabChangedIfNeeded, so a repeat of the same tag
                        // updates the cache without calling back.
                        notifyTabChangedIfNeeded(tabTag)
                    } catch (_: Throwable) {
                    }
                }
            })

            // ===== ③ TabHost#setCurrentTabByTag：仅处理 FragmentTabHost 实例 =====
            XposedBridge.hookAllMethods(
                TabHost::class.java,
                "setCurrentTabByTag",
                object : XC_MethodHook() {
                    // This hooks the framework TabHost method for every TabHost in the process.
                    // The isInstance check below narrows it to the host FragmentTabHost class and
                    // its subclasses.
                    override fun afterHookedMethod(param: MethodHookParam) {
                        try {
                            val safeTabHost = param.thisObject as? ViewGroup ?: return
                            if (!tabHostClass.isInstance(safeTabHost)) return

                            cachedTabHostRef = WeakReference(safeTabHost)

                            // Same tag resolution as onTabChanged: the argument first, then the
                            // host's current tag.
                            val tabTag = param.args?.getOrNull(0) as? String
                                ?: readCurrentTabTag(safeTabHost)
                                ?: return
                            notifyTabChangedIfNeeded(tabTag)
                        } catch (_: Throwable) {
                        }
                    }
                }
            )

            XLog.i("已挂 FragmentTabHost 切换 Hook: onTabChanged / TabHost#setCurrentTabByTag")
        } catch (e: Throwable) {
            XLog.e("挂载 FragmentTabHost Hook 失败（已忽略）", e)
        }
    }

    // =================================================================================
    // 内部逻辑
    // =================================================================================

    /** 先写 tag + matcher kind 做分类并登记，再挂监听并在下一帧应用配置。 */
    private fun registerTabView(tag: String, view: View) {
        // The kind is computed once here and cached on the View. applyToTrackedTabs reuses the
        // cached kind, so later label or description changes do not reclassify the entry.
        val kind = TikTokBottomBarMatcher.classifyTab(
            tag,
            view.contentDescription?.toString(),
            extractVisibleLabel(view)
        )
        // 在 View 上记下原始 tag。
        try {
            view.setTag(R.id.tiktokfocus_bottom_tab_tag_raw, tag)
            // 类别缓存，避免每次重新分类。
            view.setTag(R.id.tiktokfocus_bottom_tab_kind, kind)
        } catch (_: Throwable) {
        }
        synchronized(lock) {
            // Re-registering an existing tag replaces its View. LinkedHashMap keeps the tag's
            // original position in iteration order.
            tabViewsByTag[tag] = WeakReference(view)
        }

        // 入口自身与父容器 layout 时都重新应用一次配置。
        attachGuardListeners(view)
        // attachGuardListeners returns before the parent step when the View has no parent yet. The
        // posted retry picks up the parent once the View has been added, then applies config.
        view.post {
            try {
                attachGuardListeners(view)
                applyToTrackedTabs(HostBridgeClient.config)
            } catch (_: Throwable) {
            }
        }
    }

    /** 给单个入口 View 和其父容器挂 layout 监听，每次读最新配置重新应用。 */
    private fun attachGuardListeners(view: View) {
        // The marker tag keeps repeated registrations from stacking duplicate layout listeners on
        // the same View.
        if (view.getTag(R.id.tiktokfocus_bottom_tab_guard_listener) != true) {
            try {
                view.setTag(R.id.tiktokfocus_bottom_tab_guard_listener, true)
                // Each layout change re-applies config. A change made by the apply can trigger
                // another layout, but the second pass finds no differing state, so it settles.
                view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    applyToTrackedTabs(HostBridgeClient.config)
                }
            } catch (_: Throwable) {
            }
        }

        // 同时给父容器（一般是底栏）也挂，并缓存为底栏容器。
        val parentView = view.parent as? ViewGroup ?: return
        // Each registration overwrites the cached container with that tab's parent, so the most
        // recent one wins.
        cachedBottomContainerRef = WeakReference(parentView)
        if (parentView.getTag(R.id.tiktokfocus_bottom_tab_guard_listener) != true) {
            try {
                parentView.setTag(R.id.tiktokfocus_bottom_tab_guard_listener, true)
                parentView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    applyToTrackedTabs(HostBridgeClient.config)
                }
            } catch (_: Throwable) {
            }
        }
    }

    /** 尚未登记到入口时的兜底：从 decorView 找底部入口行，按分类结果登记每个入口。 */
    private fun discoverBottomBarFallback(activity: Activity) {
        // 找位于屏幕底部、同时含 Home 与 Profile 入口的横向 LinearLayout。
        val decor = try {
            activity.window?.decorView as? ViewGroup
        } catch (_: Throwable) {
            null
        } ?: return
        // The screen height feeds the bottom-region and bar-height checks in
        // findBottomTabRowFallback, starting at depth 0.
        val screenHeight = activity.resources.displayMetrics.heightPixels
        val container = findBottomTabRowFallback(decor, 0, screenHeight) ?: return
        cachedBottomContainerRef = WeakReference(container)

        // Children are classified by content description and visible label only, because no tag()
        // is available here. Each kind gets a fixed synthetic tag, for example INBOX becomes
        // "NOTIFICATION", and OTHER children are skipped.
        for (child in 0 until container.childCount) {
            val view = container.getChildAt(child) ?: continue
            val cd = view.contentDescription?.toString()
            val label = extractVisibleLabel(view)
            val tag = when (TikTokBottomBarMatcher.classifyTab(null, cd, label)) {
                BottomTabKind.HOME -> "HOME"
                BottomTabKind.FRIENDS -> "FRIENDS_TAB"
                BottomTabKind.SHOP -> "SHOP_MALL"
                BottomTabKind.PUBLISH -> "PUBLISH"
                BottomTabKind.INBOX -> "NOTIFICATION"
                BottomTabKind.PROFILE -> "USER"
                BottomTabKind.OTHER -> continue
            }
            // Uses the same path as the hook, including the kind cache, listeners and the posted
            // apply.
            registerTabView(tag, view)
        }
    }

    /**
     * 按配置对已登记的底栏入口执行隐藏/恢复（tag R.id.tiktokfocus_bottom_tab_hidden 记号 + setVisibility(GONE)）；
     * 若当前选中的入口被隐藏，则切回 Home。
     */
    private fun applyToTrackedTabs(cfg: ModuleConfig) {
        val trackedTabs = snapshotTrackedTabs()
        if (trackedTabs.isEmpty()) return
        val tabHost = cachedTabHostRef?.get()
        // Only an attached cached TabHost is read; otherwise the cached tag from the hooks is used
        // as is.
        val tabTag = tabHost?.takeIf { it.isAttachedToWindow }?.let(::readCurrentTabTag)
        if (!tabTag.isNullOrBlank()) {
            currentBottomTabTag = tabTag
        }
        var selectedNeedHide: Boolean = false
        var changed: Boolean = false
        var container: ViewGroup? = null
        var homeView: View? = null

        for ((tag, view) in trackedTabs) {
            val kind = (view.getTag(R.id.tiktokfocus_bottom_tab_kind) as? BottomTabKind)
                ?: TikTokBottomBarMatcher.classifyTab(tag, view.contentDescription?.toString(), extractVisibleLabel(view))
            if (kind == BottomTabKind.HOME) homeView = view
            // The marker is set only by this class. It separates entries this code hid from Views
            // the host itself made GONE.
            val hidden: Boolean = view.getTag(R.id.tiktokfocus_bottom_tab_hidden) == true
            when {
                // HOME, PROFILE and OTHER are never hidden. If one carries the marker from an
                // earlier pass, it is shown and made clickable again.
                kind == BottomTabKind.HOME || kind == BottomTabKind.PROFILE || kind == BottomTabKind.OTHER -> {
                    // 这些入口从不隐藏：之前被隐藏过则直接恢复。
                    if (hidden) {
                        view.setTag(R.id.tiktokfocus_bottom_tab_hidden, null)
                        view.visibility = View.VISIBLE
                        changed = true
                        view.isClickable = true
                        view.isEnabled = true
                    }
                }
                // An entry counts as selected if the View is selected, its tag equals the cached
                // tag ignoring case, or the cached tag classifies to the same kind. For example, a
                // cached tag of "SHOP_MALL" marks the SHOP entry.
                TikTokBottomBarMatcher.shouldHideTab(kind, cfg) -> {
                    // 入口处于选中态，或当前 tag 与该入口相同/同类时，需要切回 Home。
                    val selectedHere = view.isSelected ||
                        currentBottomTabTag.equals(tag, ignoreCase = true) ||
                        TikTokBottomBarMatcher.classifyTab(currentBottomTabTag) == kind
                    if (selectedHere) selectedNeedHide = true
                    // The marker is set only when this call changes the visibility. A View the
                    // host already made GONE gets no marker, so the click disabling below and the
                    // later restoring skip it.
                    if (view.visibility != View.GONE) {
                        view.setTag(R.id.tiktokfocus_bottom_tab_hidden, true)
                        view.visibility = View.GONE
                        changed = true
                    }
                    // 被隐藏的入口同时禁止点击。
                    if (view.getTag(R.id.tiktokfocus_bottom_tab_hidden) == true) {
                        if (view.isClickable) {
                            view.isClickable = false
                        }
                        if (view.isEnabled) {
                            view.isEnabled = false
                        }
                    }
                    // The first parent met among hidden or restored entries becomes the container
                    // passed to requestLayout.
                    if (container == null) {
                        val parent = view.parent
                        if (parent is ViewGroup) {
                            container = parent
                        }
                    }
                }
                // Reached when the entry no longer needs hiding but carries the marker, for
                // example after a hide switch is turned off. It undoes all three changes.
                hidden -> {
                    // 开关改回 false 时：取消隐藏并重置交互。
                    view.setTag(R.id.tiktokfocus_bottom_tab_hidden, null)
                    if (view.visibility != View.VISIBLE) {
                        view.visibility = View.VISIBLE
                        changed = true
                    }
                    if (!view.isClickable) {
                        view.isClickable = true
                    }
                    if (!view.isEnabled) {
                        view.isEnabled = true
                    }
                    if (container == null) {
                        val parent = view.parent
                        if (parent is ViewGroup) {
                            container = parent
                        }
                    }
                }
            }
        }

        // The switch runs after the loop so every entry is updated first. homeView can be null,
        // and switchBackToHome then anchors on the cached TabHost.
        if (selectedNeedHide) {
            switchBackToHome(homeView)
        }

        // 仅在可见性有变化时重排。
        if (changed) {
            // Only the first affected parent is relaid out, and a null container is skipped.
            try {
                container?.requestLayout()
            } catch (_: Throwable) {
            }
            if (cfg.diagnosticEnabled) {
                XLog.i(
                    "底栏状态已更新 tabs=${ trackedTabs.map { it.first } } " +
                            "hide=${cfg.hideFriendsTab}/${cfg.hideShopTab}/${cfg.hidePublishButton}/${cfg.hideInboxTab}"
                )
            }
        }
    }

    /**
     * 切回 Home：先点击 Home 入口（若可见），再让 TabHost setCurrentTabByTag("HOME")；
     * 锚点 View 正在布局时延后到下一帧执行。
     */
    private fun switchBackToHome(child: View?) {
        // The anchor is used only for the isInLayout check and for posting. With neither a Home
        // view nor a cached TabHost, the method returns without switching.
        val safeChild = child ?: cachedTabHostRef?.get() ?: return
        val runnable = Runnable {
            try {
                val safeTabHost = cachedTabHostRef?.get()?.takeIf { it.isAttachedToWindow }
                val tag = safeTabHost?.let(::readCurrentTabTag)
                val current = tag ?: currentBottomTabTag
                // If the tab is already HOME, nothing happens and no callback fires.
                if (current.equals("HOME", ignoreCase = true)) return@Runnable
                // The click is tried only with a real Home view that is attached and visible, not
                // with the TabHost fallback anchor.
                if (child != null && child.isAttachedToWindow && child.visibility == View.VISIBLE) {
                    try {
                        child.performClick()
                    } catch (_: Throwable) {
                    }
                }
                // The tag is re-read after the click, because the click may already have switched
                // tabs. setCurrentTabByTag is only called if it did not.
                val tabTag = safeTabHost?.let(::readCurrentTabTag)
                if (safeTabHost != null && !"HOME".equals(tabTag, ignoreCase = true)) {
                    try {
                        XposedHelpers.callMethod(safeTabHost, "setCurrentTabByTag", "HOME")
                    } catch (_: Throwable) {
                    }
                }
                // The cache and dedupe tag are set to HOME even if both attempts failed. The
                // callback is invoked directly, bypassing notifyTabChangedIfNeeded.
                currentBottomTabTag = "HOME"
                lastNotifiedTabTag = "HOME"
                onTabSelectionChanged?.invoke("HOME")
                XLog.i("当前选中的底栏入口已被隐藏，已自动切回 Home")
            } catch (e: Throwable) {
                XLog.d("切回 Home Tab 失败（已忽略）: ${e.message}")
            }
        }
        // During a layout pass the switch is posted to the next message. Otherwise it runs
        // synchronously on the calling thread.
        if (safeChild.isInLayout) {
            safeChild.post(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * Returns live (tag, View) pairs in map order and removes entries whose Views were collected.
     * Callers get a copy and can iterate without the lock.
     */
    private fun snapshotTrackedTabs(): List<Pair<String, View>> {
        val result = ArrayList<Pair<String, View>>()
        synchronized(lock) {
            val staleTags = ArrayList<String>()
            for ((tag, ref) in tabViewsByTag) {
                val safeView = ref.get()
                if (safeView == null) {
                    staleTags.add(tag)
                    continue
                }
                result.add(tag to safeView)
            }
            for (tag in staleTags) {
                tabViewsByTag.remove(tag)
            }
        }
        return result
    }

    /** 读入口 View 的可见文字标签（含数字的视为角标而忽略），用作分类兜底。 */
    private fun extractVisibleLabel(view: View): String? {
        (view as? TextView)?.let { textView ->
            return textView.text?.toString()?.trim()?.takeIf { it.isNotEmpty() && !it.any { char -> char.isDigit() } }
        }
        // A TextView returns directly. Text containing any digit, such as a badge "12", yields
        // null for that View, and the parent's loop moves on. ViewGroups are searched depth-first
        // with no depth limit, and the first accepted label wins.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val label = extractVisibleLabel(view.getChildAt(i) ?: continue)
                if (label != null) return label
            }
        }
        return null
    }

    /**
     * 递归（最多 20 层）查找位于屏幕底部 22% 内、高度不超过屏高 20%、有 4~6 个子 View 的横向 LinearLayout，
     * 且其子 View 中同时含 Home 与 Profile 入口。
     */
    private fun findBottomTabRowFallback(
        group: ViewGroup,
        depth: Int,
        screenHeight: Int,
    ): ViewGroup? {
        // Limits the search to 20 levels below the decor view.
        if (depth > 20) return null
        val safeLinearLayout = group as? LinearLayout
        // Candidates are horizontal LinearLayouts with 4 to 6 children; any other group is only
        // descended into.
        if (safeLinearLayout != null &&
            safeLinearLayout.orientation == LinearLayout.HORIZONTAL &&
            safeLinearLayout.childCount in 4..6
        ) {
            try {
                val loc = IntArray(2)
                safeLinearLayout.getLocationOnScreen(loc)
                val y = loc[1]
                // Example with screenHeight 2400: the top y must exceed 1872 and the height must
                // fall within 1..480.
                val isOnScreenBottom = y > screenHeight * 0.78f &&
                    safeLinearLayout.height in 1..(screenHeight * 0.2f).toInt()
                if (isOnScreenBottom) {
                    // 须同时含 Home 与 Profile 入口。
                    var hasHome = false
                    var hasUser = false
                    // Every child is classified. The row is accepted only if at least one is HOME
                    // and at least one is PROFILE.
                    for (i in 0 until safeLinearLayout.childCount) {
                        val view = safeLinearLayout.getChildAt(i) ?: continue
                        val kind = TikTokBottomBarMatcher.classifyTab(
                            null,
                            view.contentDescription?.toString(),
                            extractVisibleLabel(view)
                        )
                        if (kind == BottomTabKind.HOME) hasHome = true
                        if (kind == BottomTabKind.PROFILE) hasUser = true
                    }
                    if (hasHome && hasUser) return safeLinearLayout
                }
            } catch (_: Throwable) {
            }
        }
        // A rejected candidate is still searched, so a matching row nested inside it can be found.
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i) as? ViewGroup ?: continue
            val hit = findBottomTabRowFallback(child, depth + 1, screenHeight)
            if (hit != null) return hit
        }
        return null
    }

    private fun findFragmentTabHost(group: ViewGroup, depth: Int): ViewGroup? {
        // The TabHost search is capped at 48 levels. It matches by full class name or by any class
        // whose simple name is FragmentTabHost.
        if (depth > HookAnchors.MAX_TREE_DEPTH) return null
        val name = group.javaClass.name
        if (name == "com.ss.android.ugc.aweme.ui.FragmentTabHost" ||
            group.javaClass.simpleName == "FragmentTabHost"
        ) {
            return group
        }
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i) as? ViewGroup ?: continue
            val found = findFragmentTabHost(child, depth + 1)
            if (found != null) return found
        }
        return null
    }

    /** 先用缓存的 TabHost（仍 attach 时），否则从 decorView 扫描 FragmentTabHost。 */
    private fun resolveTabHost(activity: Activity): ViewGroup? {
        // An attached cached host is returned without scanning.
        cachedTabHostRef?.get()?.takeIf { it.isAttachedToWindow }?.let { return it }
        val decor = try {
            activity.window?.decorView as? ViewGroup
        } catch (_: Throwable) {
            null
        } ?: return null
        val found = findFragmentTabHost(decor, 0) ?: return null
        // Caches the scanned host so later calls and the hooks can skip the scan.
        cachedTabHostRef = WeakReference(found)
        return found
    }

    private fun resolveBottomContainerAnyVisibility(): ViewGroup? {
        // The cached container is returned whatever its visibility, as long as it is attached.
        // Otherwise the first attached tab with an attached parent supplies one.
        cachedBottomContainerRef?.get()?.takeIf { it.isAttachedToWindow }?.let { return it }
        for ((_, tabView) in snapshotTrackedTabs()) {
            if (!tabView.isAttachedToWindow) continue
            val parent = tabView.parent as? ViewGroup ?: continue
            if (parent.isAttachedToWindow) {
                cachedBottomContainerRef = WeakReference(parent)
                return parent
            }
        }
        return null
    }

    private fun resolveVisibleBottomContainer(): View? {
        // Accepts only a visible, attached cached container. The first attached, visible tab
        // decides the fallback: its parent if that parent is visible, otherwise the tab itself.
        cachedBottomContainerRef?.get()?.takeIf { it.isAttachedToWindow && it.visibility == View.VISIBLE }?.let { return it }
        for ((_, tabView) in snapshotTrackedTabs()) {
            if (!tabView.isAttachedToWindow || tabView.visibility != View.VISIBLE) continue
            val parent = tabView.parent as? ViewGroup
            if (parent?.visibility == View.VISIBLE) {
                cachedBottomContainerRef = WeakReference(parent)
                return parent
            }
            return tabView
        }
        return null
    }

    /** 反射调用 TabHost 的 getCurrentTabTag()；失败或结果不是字符串时返回 null。 */
    private fun readCurrentTabTag(tabHost: ViewGroup): String? {
        return try {
            // Non-String results come back as null, the same as a reflection failure.
            XposedHelpers.callMethod(tabHost, "getCurrentTabTag") as? String
        } catch (_: Throwable) {
            null
        }
    }

    /** 底栏选中 tab 变化回调，参数为新的 tab tag。 */
    var onTabSelectionChanged: ((String) -> Unit)? = null

    /** 最近一次已回调的 tab tag，用于去重。 */
    @Volatile
    private var lastNotifiedTabTag: String? = null

    /** 把当前 tag 写进缓存，并在变化时回调。 */
    private fun notifyTabChangedIfNeeded(tabTag: String) {
        // Blank tags are ignored and leave the cache unchanged.
        if (tabTag.isBlank()) return
        // The cache is updated even when the callback is suppressed as a repeat.
        currentBottomTabTag = tabTag
        // Equal tags, compared case-sensitively, do not call back twice in a row.
        if (lastNotifiedTabTag == tabTag) return
        lastNotifiedTabTag = tabTag
        onTabSelectionChanged?.invoke(tabTag)
    }

    companion object {
        /**
         * Minimum gap in milliseconds between non-forced flushes in flushColdBootTabDelayIfNeeded.
         */
        private const val FLUSH_THROTTLE_MS = 400L

        @JvmStatic
        fun onTabRowLayout(guard: TikTokBottomBarGuard, view: View, vararg edges: Int) =
            guard.applyToTrackedTabs(HostBridgeClient.config)

        @JvmStatic
        fun onBottomContainerLayout(guard: TikTokBottomBarGuard, view: View, vararg edges: Int) =
            guard.applyToTrackedTabs(HostBridgeClient.config)

        @JvmStatic
        fun onSwitchBackToHomeAction(guard: TikTokBottomBarGuard, view: View) = guard.switchBackToHome(view)

        @JvmStatic
        fun onRegisterTabViewAction(guard: TikTokBottomBarGuard, view: View) {
            try {
                guard.attachGuardListeners(view)
                guard.applyToTrackedTabs(HostBridgeClient.config)
            } catch (_: Throwable) {
            }
        }
    }
}
