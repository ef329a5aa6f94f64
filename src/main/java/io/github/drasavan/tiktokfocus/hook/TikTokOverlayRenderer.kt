/*
 * Draws the module's own views inside the target app: the block overlay laid over a feed root,
 * the browse picker and early-end dialogs, and the floating countdown pill. It holds no gate
 * logic; starting or ending a session and evaluating the gate go back to TikTokFeedGuard through
 * the callbacks it is built with. The click listeners in hook/ call its static handlers.
 */
package io.github.drasavan.tiktokfocus.hook

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * The four callbacks are the renderer's only link back to the gate. resolveBottomNavTop gives the
 * y of the host's bottom bar, or null. onStartBrowse and onEndBrowse start or end a session.
 * onEvaluateNow re-runs the gate on demand.
 */
class TikTokOverlayRenderer(
    private val resolveBottomNavTop: () -> Int?,
    private val onStartBrowse: (Int, Context) -> Unit,
    private val onEndBrowse: (Context) -> Unit,
    private val onEvaluateNow: () -> GateDecision,
) {
    /**
     * Held weakly so the renderer never keeps a closed activity's pill alive. A cleared reference,
     * or a pill now under another parent, makes showOrUpdateFloatingPill build a new pill.
     */
    private var pillRef: WeakReference<TextView>? = null

    /** The feed root itself carries the overlay, above the content that hideHostContent hides. */
    fun resolveOverlayHost(root: ViewGroup): ViewGroup = root

    /**
     * Lays a touch-eating overlay over the root with the block's title, reason and action. It is
     * rebuilt only when its texts change, since layout passes call this again and again.
     */
    fun ensureOverlay(root: ViewGroup, config: ModuleConfig, decision: GateDecision.Block) {
        val host = resolveOverlayHost(root)
        val strings = HostBridgeClient.resolveStrings(config.language)
        // Both whens are exhaustive over BlockReason. Only the two quota reasons share a badge;
        // every other reason has its own.
        val badge = when (decision.reason) {
            BlockReason.READY_TO_BROWSE -> strings.badgeFocus
            BlockReason.COOLDOWN -> strings.badgeCooldown
            BlockReason.CURFEW -> strings.badgeCurfew
            BlockReason.DAILY_MINUTES_EXCEEDED, BlockReason.DAILY_SESSIONS_EXCEEDED -> strings.badgeQuotaFull
            BlockReason.TIMER_DISABLED -> strings.badgeHardcore
        }
        val (action, caption) = when (decision.reason) {
            BlockReason.READY_TO_BROWSE -> strings.overlayBrowseButton to
                if (config.cooldownMinutes > 0) {
                    strings.overlayBrowseCaptionWithCooldown(config.defaultSessionMinutes, config.cooldownMinutes)
                } else {
                    strings.overlayBrowseCaptionNoCooldown(config.defaultSessionMinutes)
                }
            // Cooldown rounds up to whole minutes: 61,000 ms left shows 2, and 60,000 ms shows 1.
            // The button therefore never reads 0 while the cooldown still runs.
            BlockReason.COOLDOWN -> strings.overlayCooldownButton((decision.cooldownRemainingMs + 59_999L) / 60_000L) to
                strings.overlayCooldownCaption
            // Curfew minutes count from the wall clock at this call, not from the decision. A
            // later call with the same decision can therefore differ in action text, which forces
            // a rebuild.
            BlockReason.CURFEW -> strings.overlayCurfewButton(
                DisciplineEngine.minutesUntilCurfewEnd(
                    DisciplineEngine.currentMinuteOfDay(System.currentTimeMillis()),
                    config.curfewEndMinute,
                ),
            ) to strings.overlayCurfewCaption
            BlockReason.DAILY_MINUTES_EXCEEDED -> strings.overlayDailyMinButton to
                strings.overlayDailyMinCaption(decision.browsedMinutes)
            BlockReason.DAILY_SESSIONS_EXCEEDED -> strings.overlayDailySessButton to
                strings.overlayDailySessCaption(decision.sessionsCount, decision.dailyMaxSessions)
            // TIMER_DISABLED gets no action or caption, and showPill below is false for it, so
            // neither is ever drawn.
            BlockReason.TIMER_DISABLED -> "" to ""
        }
        // The stats line as OverlayMockCard builds it: each part only when it has something to say.
        val stats = if (!config.showQuotaOnOverlay) "" else listOfNotNull(
            strings.overlayStatIntercepted(decision.interceptedCount).takeIf { decision.interceptedCount > 0 },
            if (config.dailyLimitEnabled) strings.overlayStatBrowsedOf(decision.browsedMinutes, decision.dailyMaxMinutes)
            else strings.overlayStatBrowsed(decision.browsedMinutes).takeIf { decision.browsedMinutes > 0 },
        ).joinToString("  |  ")
        // showPill guards the action button and its caption here, not the floating pill. Both are
        // left out when the timer is off or the reason is TIMER_DISABLED.
        val showPill = config.timerEnabled && decision.reason != BlockReason.TIMER_DISABLED
        // This list is also the version stamp: List equality compares every element. Any change in
        // the texts, the two flags or the quote rebuilds the overlay, and an identical call
        // returns at once.
        val texts = listOf(badge, stats, action, caption, showPill, config.showHint, config.customQuote, strings.overlayTitle)
        var overlay = overlayIn(host)
        if (overlay != null && overlay.getTag(HookAnchors.KEY_OVERLAY_VERSION) == texts) return
        if (overlay == null) {
            // On the first call for a root, a full-size black overlay is added as a child.
            // isClickable makes it take every touch, so the feed underneath cannot be tapped or
            // scrolled.
            overlay = LinearLayout(host.context).apply {
                tag = HookAnchors.OVERLAY_TAG
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setBackgroundColor(Color.BLACK)
                isClickable = true
            }
            host.addView(overlay, FrameLayout.LayoutParams(MATCH, MATCH))
        }
        // The stamp is set first. removeAllViews then refills the overlay in display order: badge,
        // title, quote, stats, button, caption, footer.
        overlay.setTag(HookAnchors.KEY_OVERLAY_VERSION, texts)
        overlay.removeAllViews()
        overlay.addView(label(host.context, badge, 12f))
        overlay.addView(label(host.context, strings.overlayTitle, 22f))
        if (config.showHint) overlay.addView(label(host.context, strings.resolveQuote(config.customQuote), 15f))
        if (stats.isNotEmpty()) overlay.addView(label(host.context, stats, 12f))
        if (showPill) {
            overlay.addView(Button(host.context).apply {
                text = action
                // Cooldown, curfew and quota states show the button as a disabled countdown or
                // notice; only READY_TO_BROWSE makes it tappable.
                isEnabled = decision.reason == BlockReason.READY_TO_BROWSE
                // A Dialog needs an Activity, so a tap from any other context does nothing.
                setOnClickListener { showPicker(it.context as? Activity ?: return@setOnClickListener) }
            })
            overlay.addView(label(host.context, caption, 13f))
        }
        if (config.showHint) overlay.addView(label(host.context, strings.overlayFooterHint, 12f))
    }

    fun removeOverlay(root: ViewGroup) {
        val host = resolveOverlayHost(root)
        // Removing looks only at the root's direct children by tag, so it changes nothing when no
        // overlay is present.
        overlayIn(host)?.let { host.removeView(it) }
    }

    /**
     * Shows the remaining time in a pill above the bottom bar of the activity's window; tapping
     * it offers to end the session early.
     */
    fun showOrUpdateFloatingPill(activity: Activity?, remainingMs: Long, isLast30Sec: Boolean) {
        // Only a FrameLayout decor accepts the gravity layout params used below. A null activity
        // or any other decor leaves the pill untouched.
        val decor = activity?.window?.decorView as? FrameLayout ?: return
        val strings = HostBridgeClient.resolveStrings()
        // The cached pill is reused only while it still sits in this decor. Otherwise a new one is
        // built, and removeFloatingPill first detaches the old one so it does not linger in a
        // previous window.
        val pill = pillRef?.get()?.takeIf { it.parent === decor } ?: TextView(activity).apply {
            tag = HookAnchors.OVERLAY_TAG
            setPadding(32, 12, 32, 12)
            setTextColor(Color.WHITE)
            setOnClickListener(DialogClickListener(2, this@TikTokOverlayRenderer))
            removeFloatingPill()
            decor.addView(this, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
            pillRef = WeakReference(this)
        }
        // In the last minute, seconds are rounded up (30,500 ms shows 31); otherwise whole minutes
        // are rounded up (90,000 ms shows 2).
        pill.text = if (remainingMs <= 60_000L) {
            strings.pillLastMinute((remainingMs + 999L) / 1_000L)
        } else {
            strings.pillBrowsing((remainingMs + 59_999L) / 60_000L)
        }
        pill.setBackgroundColor(if (isLast30Sec) Color.RED else Color.DKGRAY)
        // Without a known bottom bar, the decor's height is used. The pill sits 24 px above that
        // line, clamped at 0 so it never goes above the window top.
        val navTop = resolveBottomNavTop() ?: decor.height
        pill.y = (navTop - pill.height - 24).coerceAtLeast(0).toFloat()
    }

    fun removeFloatingPill() {
        // Returns at once when no pill is cached. Otherwise it detaches the pill from its parent
        // and drops the reference.
        val pill = pillRef?.get() ?: return
        (pill.parent as? ViewGroup)?.removeView(pill)
        pillRef = null
    }

    /** Opens the browse picker when the gate still offers a session. */
    private fun showPicker(activity: Activity) {
        // The gate is evaluated again at tap time. If the state has moved on since the overlay was
        // drawn, such as a cooldown starting or a quota filling, no picker opens.
        val decision = onEvaluateNow() as? GateDecision.Block ?: return
        if (decision.reason != BlockReason.READY_TO_BROWSE) return
        val config = HostBridgeClient.config
        val strings = HostBridgeClient.resolveStrings(config.language)
        // maxPickMinutes caps the default, the chips offered and the value typed before Start. For
        // example, a default of 15 with a limit of 10 starts the field at 10.
        val limit = decision.maxPickMinutes
        val minutes = Ref.IntRef().apply { element = config.defaultSessionMinutes.coerceIn(1, limit) }
        // minutes and selected are shared mutable cells. The chip, custom and Start listeners read
        // and write them after this method has returned.
        val selected = Ref.ObjectRef<View?>()
        val dialog = Dialog(activity)
        val body = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        body.addView(label(activity, strings.pickerTitle, 18f))
        body.addView(label(activity, strings.pickerSubtitle(1, limit), 13f))
        val input = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(minutes.element.toString())
        }
        val chips = LinearLayout(activity)
        // Durations above the limit are dropped, so the index each chip passes refers to this
        // filtered list.
        val items = ArrayList(ModuleConfig.QUICK_DURATIONS_MIN.filter { it <= limit })
        val scale = activity.resources.displayMetrics.density
        items.forEachIndexed { index, value ->
            chips.addView(Button(activity).apply {
                text = strings.pickerQuickChip(value)
                setOnClickListener(OverlayClickListener(index, minutes, input, selected, limit, items, this@TikTokOverlayRenderer, chips, scale))
            })
        }
        // The custom chip opens the field for typed minutes, which Start caps at the limit.
        val custom = LinearLayout(activity).apply { visibility = View.GONE }
        custom.addView(input)
        custom.addView(label(activity, strings.pickerCustomUnit, 13f))
        chips.addView(Button(activity).apply {
            text = strings.pickerCustomChip
            setOnClickListener {
                // Selection is shown by alpha: the previously selected chip dims to 0.6 and the
                // tapped one goes to 1.
                selected.element?.alpha = 0.6f
                it.alpha = 1f
                selected.element = it
                custom.visibility = View.VISIBLE
            }
        })
        body.addView(chips)
        body.addView(custom)
        body.addView(Button(activity).apply {
            text = strings.pickerStart
            setOnClickListener(StartBrowseClickListener(minutes, input, selected, limit, dialog, this@TikTokOverlayRenderer, activity))
        })
        body.addView(Button(activity).apply {
            text = strings.pickerCancel
            setOnClickListener(DialogClickListener(1, dialog))
        })
        dialog.setContentView(body)
        try {
            dialog.show()
        } catch (_: Throwable) {
            // Without the picker the session starts at the default length, as the toast says.
            onStartBrowse(minutes.element, activity)
            Toast.makeText(activity, strings.toastDialogFailed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only direct children are searched, matching where ensureOverlay adds the overlay.
     */
    private fun overlayIn(host: ViewGroup): ViewGroup? =
        (0 until host.childCount).map { host.getChildAt(it) }
            .firstOrNull { it.tag == HookAnchors.OVERLAY_TAG } as? ViewGroup

    private fun label(context: Context, value: String, size: Float) = TextView(context).apply {
        text = value
        textSize = size
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        @JvmStatic
        fun dismissEarlyEndDialog(dialog: Dialog, view: View) = dialog.dismiss()

        @JvmStatic
        fun dismissPickerDialog(dialog: Dialog, view: View) = dialog.dismiss()

        /** Tapping the pill asks whether to end the session now. */
        @JvmStatic
        fun onActionPillClick(renderer: TikTokOverlayRenderer, view: View) {
            val strings = HostBridgeClient.resolveStrings()
            // The cooldown setting picks the body text: with a cooldown above 0, the dialog warns
            // how long the lock will last.
            val cooldown = HostBridgeClient.config.cooldownMinutes
            val dialog = Dialog(view.context)
            val body = LinearLayout(view.context).apply { orientation = LinearLayout.VERTICAL }
            body.addView(renderer.label(view.context, strings.earlyEndDialogTitle, 18f))
            body.addView(renderer.label(view.context,
                if (cooldown > 0) strings.earlyEndDialogBodyWithCooldown(cooldown)
                else strings.earlyEndDialogBodyNoCooldown, 13f))
            body.addView(Button(view.context).apply {
                text = strings.earlyEndLockNow
                setOnClickListener {
                    // The dialog is closed first; the session then ends through the onEndBrowse
                    // callback the renderer was built with.
                    dialog.dismiss()
                    renderer.onEndBrowse(view.context)
                }
            })
            body.addView(Button(view.context).apply {
                text = strings.earlyEndKeepBrowsing
                setOnClickListener(DialogClickListener(0, dialog))
            })
            dialog.setContentView(body)
            dialog.show()
        }

        /** A quick chip puts its minutes, capped at the limit, in the input and marks itself. */
        @JvmStatic
        fun onQuickChipClicked(
            selectedIndex: Int?,
            minutes: Ref.IntRef,
            inputField: EditText,
            selectedChip: Ref.ObjectRef<View?>,
            limit: Int,
            items: ArrayList<Int>,
            renderer: TikTokOverlayRenderer,
            container: LinearLayout,
            scale: Float,
            view: View,
        ) {
            // A null index returns before anything changes. The cap repeats the limit, although
            // showPicker only offers chips at or below it.
            val chipMinutes = items[selectedIndex ?: return].coerceAtMost(limit)
            minutes.element = chipMinutes
            inputField.setText(chipMinutes.toString())
            selectedChip.element?.alpha = 0.6f
            view.alpha = 1f
            selectedChip.element = view
        }

        /** Starts the session with the typed minutes (else the chosen chip's), 1..limit. */
        @JvmStatic
        fun startBrowseFromPicker(
            minutes: Ref.IntRef,
            input: EditText,
            selectedChip: Ref.ObjectRef<View?>,
            limit: Int,
            dialog: Dialog,
            renderer: TikTokOverlayRenderer,
            activity: Activity,
            view: View,
        ) {
            // Typed minutes take priority, and non-numeric or empty text falls back to
            // minutes.element. With a limit of 60, "200" gives 60, "0" gives 1, and "" gives the
            // last chip's value or the default.
            val chosen = (input.text.toString().toIntOrNull() ?: minutes.element).coerceIn(1, limit)
            dialog.dismiss()
            renderer.onStartBrowse(chosen, activity)
        }
    }
}
