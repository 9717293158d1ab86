/*
 * Hosts a short-video feed from the Ks content SDK in a child fragment and layers reward features
 * over it: a countdown drama point widget, a timed red-rain banner, and login and sign-in prompts.
 * Data loads go through ApiClient, and inner Callback classes write the results into fields
 * (redrainBean, signData, isSignedToday, taskBallCdTime) and into the UserStore singleton. Those
 * fields then drive showPendingDialogs and isRedrainReady. Reward videos are launched through
 * MainActivity, which reports back through onRewardBack or onRewardCancel with a scene number.
 * Scene 41 sends an ad-award request and scene 28 reports a red-rain collection, and each success
 * opens the drama circle with the returned amounts. User, task, withdrawal, sign and red-rain data
 * are loaded only on the VIDEO_KS channel.
 */
package com.xq.qyad.ui.v2.dsp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.bumptech.glide.Glide
import com.gxnnjj.hmdsp.R
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsScene
import com.xq.qyad.bean.BaseBean
import com.xq.qyad.bean.BaseResultBean
import com.xq.qyad.bean.CAdAwardCreate
import com.xq.qyad.bean.CPhoneCollectionBean
import com.xq.qyad.bean.MAdAwardCreate
import com.xq.qyad.bean.dt.CTaskBall
import com.xq.qyad.bean.dt.MTaskBall
import com.xq.qyad.bean.home.CRedrainBean
import com.xq.qyad.bean.home.CRedrainDataBean
import com.xq.qyad.bean.home.MMyCenter
import com.xq.qyad.bean.home.MRedrainSuccessBean
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.bean.task.MTaskItem
import com.xq.qyad.bean.task.MTaskListData
import com.xq.qyad.bean.tx.MTXData
import com.xq.qyad.bean.tx.MTXDataCash
import com.xq.qyad.databinding.FraDspHomeKsBinding
import com.xq.qyad.ui.BaseFragment
import com.xq.qyad.ui.MainActivity
import com.xq.qyad.ui.dialog.LoginDialogActivity
import com.xq.qyad.ui.v2.drama.DramaPointView
import app.common.core.event.SignResultEvent
import app.common.core.net.ApiClient
import app.common.core.net.ApiService
import app.common.core.config.AdConstants
import app.common.core.security.CryptoHelper
import app.common.core.util.AppConfig
import app.common.core.util.ChannelType
import app.common.core.util.DeviceInfo
import app.common.core.util.StatReporter
import app.common.core.util.helper.LogUtil
import app.common.core.util.helper.NavUtil
import app.common.core.util.helper.SpUtil
import app.common.core.util.helper.UserStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DspKSHomeFragment : BaseFragment() {
    /**
     * Starts false and is set both by SignInfoCallback from the server flag and by
     * SignResultEvent, so until either arrives showPendingDialogs treats the user as not signed.
     */
    private var isSignedToday: Boolean = false

    private val tagName: String = "DspBDHomeFragment"
    /**
     * Assigned in initContentPage; setupContentPageListeners and setupContentPageFragment
     * dereference it with !!, so they must run after it, as onViewCreated orders them.
     */
    var contentPage: KsContentPage? = null
    private lateinit var binding: FraDspHomeKsBinding

    fun logTag(): String {
        return tagName
    }

    /**
     * Set in playRedrainVideo and cleared only when scene 41 comes back or is cancelled; while
     * true, showDramaPointView does not start a new countdown.
     */
    var isRewardPending: Boolean = false //转圈红包激励视频是否进行中
    /**
     * Countdown value passed to dramaPointView.show; stays 20 unless TaskBallCallback receives a
     * positive cdtime.
     */
    private var taskBallCdTime: Int = 20
    /**
     * awardValue and txqNumValue are zeroed in sendDramaCircleRewardToServer, filled by a success
     * callback, and forwarded as strings by openDramaCircleWithRewards.
     */
    private var awardValue: Long = 0
    private var txqNumValue: Long = 0

    /**
     * Null until RedrainDataCallback succeeds, and while null isRedrainReady returns false;
     * RedrainSuccessCallback later overwrites its sy_num.
     */
    private var redrainBean: CRedrainBean? = null

    var rootView: View? = null
    /**
     * True after onViewCreated and onViewResume, false after onViewPause; onResume refreshes the
     * circle and resumes the drama point only while it is true.
     */
    var isActive: Boolean = false

    /**
     * The first onResume follows onViewCreated, which has just called loadMyCenter, so reloading
     * starts only from the second resume.
     */
    private var isFirstResume: Boolean = true  // 标记是否是首次 onResume
    /**
     * Both check flags are one-shot: showPendingDialogs clears each the first time it reaches that
     * check, so that path shows each prompt at most once per fragment instance.
     */
    var shouldCheckLogin: Boolean = true // 标记是否需要检查登录弹窗
    private var signData: MSignData? = null
    var shouldCheckSign: Boolean = true // 标记是否需要检查签到弹窗

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned root itself.
        binding =
            FraDspHomeKsBinding.inflate(
                inflater,
                container,
                false
            )
        rootView = binding.root
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        onPageDestroyed(tagName)
        // Pairs with the isRegistered guard in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        onPagePaused(tagName)
        LogUtil.log(tagName, "onPause")
        pauseDramaPointView()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(tagName, "onResume")
        if (isActive) {
            refreshCircleView(false)
            resumeDramaPointView()
        }

        // On other channels none of the user or dialog refresh happens on resume.
        if (AppConfig.channel == ChannelType.VIDEO_KS.type) {
            //重新加载用户信息
            if (isFirstResume) {
                isFirstResume = false
            } else {
                // Reloads user figures that may have changed while another screen was in front,
                // then re-runs the pending-dialog chain.
                loadMyCenter()
                showPendingDialogs()
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. A successful sign hides the sign panel only when
     * the sign popup is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignResult(message: SignResultEvent) {
        isSignedToday = message.isSuccess
        if (isSignedToday && UserStore.getInstance().isSignPopupEnabled()) {
            UserStore.getInstance().setSignPanelVisible(false)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        onPageCreated(tagName)
        refreshCircleView(false)
        isActive = true
        // initContentPage must run before the two setup calls below, which use contentPage with
        // !!.
        initViews()
        initDramaPointView()
        loadTaskBall()
        initContentPage()
        setupContentPageListeners()
        setupContentPageFragment()

        if (AppConfig.channel == ChannelType.VIDEO_KS.type) {
            // 加载用户信息
            loadMyCenter()
            // 加载任务信息
            loadTaskInfo()
            // 加载提现数据
            loadTxData()
            //需要延迟加载
            Handler(Looper.getMainLooper()).postDelayed({
                //签到数据
                loadSignInfo()
                loadRedrainData()
            }, 2000)
            // Clears any running animation on the rule entry, then starts the scale animation
            // loaded from resources.
            binding.ruleEntry.clearAnimation()
            //创建放大动画
            val scaleAnimation: Animation =
                AnimationUtils.loadAnimation(context, R.anim.qy_anim_rp_scale)

            // 启动动画
            binding.ruleEntry.startAnimation(scaleAnimation)
        } else {
            // INVISIBLE hides the entry but keeps its layout space, unlike GONE.
            binding.ruleEntry.visibility = View.INVISIBLE
        }
        // The view can be created again while this fragment lives on; it stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        binding.bannerCloseButton.setOnClickListener({
            onBannerClose()
        })
        binding.rewardEntryButton.setOnClickListener({
            onRewardEntryClick()
        })
        binding.ruleEntry.setOnClickListener({
            openRuleDialog()
        })
    }

    /**
     * Puts the SDK page's fragment into the container view as a child fragment.
     * commitAllowingStateLoss lets the commit go through even after state was saved, at the cost
     * of the transaction possibly not surviving a state restore.
     */
    private fun setupContentPageFragment() {
        childFragmentManager
            .beginTransaction()
            .replace(
                com.sigmob.sdk.R.id.container,
                contentPage!!.getFragment()
            )
            .commitAllowingStateLoss()
    }


    /**
     * Checks run in priority order and return after the first prompt shown. Example: when the
     * login has is_xs_award == 1, only the login dialog opens; on the next call shouldCheckLogin
     * is already false, so the sign check runs.
     */
    private fun showPendingDialogs() {
        // Returns before any flag is cleared, so a later call still performs every check.
        if (UserStore.getInstance().showUpdate) {
            return
        }

        // 1. 检查登录弹窗
        if (shouldCheckLogin) {
            shouldCheckLogin = false
            val login = UserStore.getInstance().getLogin()
            if (login != null && login.is_xs_award == 1) {
                val intent = Intent()
                intent.setClass(
                    requireActivity(),
                    LoginDialogActivity::class.java
                )
                requireActivity().startActivity(intent)
                return
            }
        }

        // 2. 检查签到弹窗
        if (shouldCheckSign) {
            shouldCheckSign = false

            // When already signed, control falls through to the red-rain check in the same call.
            if (!isSignedToday) {
                NavUtil.showSignDialog(
                    activity, signData
                )
                return
            }
        }

        // 3. 检查红包弹窗
        if (isRedrainReady()) {
            showRedRainView()
        }
    }

    /**
     * Shows the sign dialog only after the one-shot sign check has been used up, while no red rain
     * is due and the user has not signed.
     */
    fun showSignDialogIfNeeded() {
        if (!isRedrainReady() && !shouldCheckSign && !isSignedToday) {
            NavUtil.showSignDialog(activity, signData)
        }
    }

    /**
     * The circle view is reset before each refresh, so it redraws from UserStore values rather
     * than continuing from its previous state.
     */
    private fun refreshCircleView(showAnim: Boolean) {
        binding.circleView.reset()
        binding.circleView.refresh(showAnim)
    }

    private fun onBannerClose() {
        (activity as MainActivity).openRewardEntryTagged(28, "fra_dsp_ks")
        binding.redRainPanel.visibility = View.GONE
    }

    /** 加载提现数据 */
    private fun loadTxData() {
        // Each loader follows the same pattern: create ApiService, wrap the request body with
        // withCommonParams, and subscribe with a callback that runs the result back into this
        // fragment.
        val mainApi = ApiClient.get().create(ApiService::class.java)
        ApiClient.get().subscribe(mainApi.getTxData(withCommonParams(BaseBean())), TxDataCallback())
    }

    /** 加载我的中心信息 */
    private fun loadMyCenter() {
        val mainApi = ApiClient.get().create(ApiService::class.java)
        ApiClient.get().subscribe(mainApi.getMyCenter(withCommonParams(BaseBean())), MyCenterCallback())
    }

    /** 加载红包数据 */
    private fun loadRedrainData() {
        LogUtil.log(tagName, "getRedrainData  = ")
        val mainApi = ApiClient.get().create(ApiService::class.java)
        ApiClient.get().subscribe(mainApi.getRedrainData(withCommonParams(BaseBean())), RedrainDataCallback())
    }

    /** 加载签到数据 */
    private fun loadSignInfo() {
        val mainApi = ApiClient.get().create(ApiService::class.java)
        ApiClient.get().subscribe(mainApi.getSignInfo(withCommonParams(BaseBean())), SignInfoCallback())
    }

    /** 加载任务悬浮球 */
    private fun loadTaskBall() {
        val mainApi = ApiClient.get().create(ApiService::class.java)
        // The task ball request uses CTaskBall(3, ""). Its callback only changes taskBallCdTime.
        ApiClient.get().subscribe(mainApi.getTaskBall(withCommonParams(CTaskBall(3, ""))), TaskBallCallback())
    }

    /** 加载任务信息 */
    private fun loadTaskInfo() {
        val mainApi = ApiClient.get().create(ApiService::class.java)
        ApiClient.get().subscribe(mainApi.getTaskInfo(withCommonParams(BaseBean())), TaskInfoCallback())
    }

    private fun initContentPage() {
        // The scene is built from the channel id constant converted to Long and handed to the SDK
        // load manager.
        val scene: KsScene? = KsScene.Builder(AdConstants.KS_VIDEO_CHANNEL_ID.toLong())
            .build()
        contentPage = KsAdSDK.getLoadManager().loadContentPage(scene)
    }

    private fun setupContentPageListeners() {
        // Page and share events are only logged. Video start shows the drama point, and pause and
        // resume mirror onto it, so its countdown follows playback.
        contentPage!!.setPageListener(ContentPageListener())

        contentPage!!.setVideoListener(object : KsContentPage.VideoListener {
            override fun onVideoPlayCompleted(contentItem: KsContentPage.ContentItem) {
                LogUtil.log("ContentPage", "视频PlayCompleted: " + contentItem)
            }

            override fun onVideoPlayError(contentItem: KsContentPage.ContentItem, what: Int, extra: Int) {
                LogUtil.log("ContentPage", "视频PlayError: " + contentItem)
            }

            override fun onVideoPlayPaused(contentItem: KsContentPage.ContentItem) {
                LogUtil.log("ContentPage", "视频PlayPaused: " + contentItem)
                pauseDramaPointView()
            }

            override fun onVideoPlayResume(contentItem: KsContentPage.ContentItem) {
                LogUtil.log("ContentPage", "视频PlayResume: " + contentItem)
                resumeDramaPointView()
            }

            override fun onVideoPlayStart(contentItem: KsContentPage.ContentItem) {
                LogUtil.log("ContentPage", "视频PlayStart: " + contentItem)
                showDramaPointView()
            }
        })
        contentPage!!.setShareListener(KsContentPage.ShareListener { shareData: String? ->
            LogUtil.log(
                "ContentPage",
                "TestContentAllianceActivity onClickShareButton shareData: " + shareData
            )
        })
    }

    private fun initDramaPointView() {
        LogUtil.log(tagName, "initDramaPointView")
        // Tapping the red-rain item on the drama point widget starts the scene-41 reward video.
        // Shown and hidden events are ignored.
        binding.dramaPointView.setListener(object : DramaPointView.Listener {
            override fun onRedrainClick() {
                playRedrainVideo()
            }

            override fun onDramaPointShown() {
            }

            override fun onDramaPointHidden() {
            }
        })
    }

    private fun showDramaPointView() {
        LogUtil.log(tagName, "showDramaPointView")
        // While a reward video is pending, the countdown is not restarted, but
        // finishShowDramaPoint is still called.
        if (!isRewardPending) {
            LogUtil.log(tagName, "showDramaPointView start")
            binding.dramaPointView.show(taskBallCdTime)
        }
        finishShowDramaPoint()
    }

    private fun pauseDramaPointView() {
        LogUtil.log(tagName, "pauseDramaPointView")
        binding.dramaPointView.pause()
    }

    private fun resumeDramaPointView() {
        LogUtil.log(tagName, "resumeDramaPointView")
        binding.dramaPointView.resume()
    }

    /**
     * Due only when data is loaded, the layout is not already visible, packets remain, and the
     * cooldown has passed. Example: cdtime 300 means 300000 ms, so with the last show 200000 ms
     * ago it returns false. With sy_num 0 it is false whatever the time.
     */
    private fun isRedrainReady(): Boolean {
        if (redrainBean == null) {
            return false
        }
        if (binding.redRainLayout.visibility == View.VISIBLE) {
            //正在显示中
            return false
        }
        val current = System.currentTimeMillis()
        val last = SpUtil.getLastRedrainTime()
        return (redrainBean!!.sy_num > 0 &&
                current - last > redrainBean!!.cdtime * 1000)
    }

    private fun showRedRainView() {
        // The show time is saved immediately, so isRedrainReady stays false for cdtime seconds
        // from now even if the user never taps. After 3000 ms the animation layout is swapped for
        // the panel text. The cycle uses integer division: cdtime 600 gives 10 minutes, and 90
        // gives 1.
        StatReporter.Tracker.getInstance().report("RedRainView", "RedRainView", "SHOW", -1, "")
        Glide.with(requireContext()).load(R.mipmap.ic_hby).into(binding.redRainImage)
        binding.redRainLayout.visibility = View.VISIBLE
        SpUtil.setLastRedrainTime(System.currentTimeMillis())

        Handler().postDelayed({
            binding.redRainLayout.visibility = View.GONE
            binding.redRainCountText.text = "今日剩" + redrainBean!!.sy_num + "个红包"
            binding.redRainCycleText.text = "每" + redrainBean!!.cdtime / 60 + "分钟一轮"
            binding.redRainPanel.visibility = View.VISIBLE
        }, 3000)
    }

    private fun openRuleDialog() {
        NavUtil.openRuleDialog(context)
    }


    private fun playRedrainVideo() {
        // Marks a reward as pending before MainActivity plays the scene-41 video. The flag is
        // cleared in onRewardBack or onRewardCancel.
        isRewardPending = true
        (activity as MainActivity)
            .showRewardVideo(
                41,
                "fra_dsp_ks",
                "短视频转圈红包",
                "",
                ""
            )
    }

    /**
     * Builds signed parameters from the current millisecond timestamp, the ecpm string, the device
     * id and the ecpm encrypted with that timestamp. The same timestamp goes into
     * CPhoneCollectionBean so both sides match.
     */
    private fun reportRedrainVideo(extra: String, scene: Int) {
        LogUtil.log(tagName, "onRedRainVideoBack  = ")
        val mainApi = ApiClient.get().create(ApiService::class.java)
        val time = System.currentTimeMillis().toString()
        val params = CryptoHelper.get().buildParams(
            time,
            extra,
            DeviceInfo.get().getDeviceId(),
            CryptoHelper.get().encrypt(extra, time)!!,
            ""
        )
        val bean = CPhoneCollectionBean(params, time)
        ApiClient.get().subscribe(mainApi.reportCollection(withCommonParams(bean)), RedrainSuccessCallback(scene))
    }

    /**
     * Called by the host with the reward result. Scene 28 reports a red-rain collection, scene 41
     * clears the pending flag and claims the ad award, and any other scene is ignored. Scene 28
     * leaves isRewardPending untouched.
     */
    fun onRewardBack(ecpm: String, scene: Int) {
        LogUtil.log(tagName, "onRewardBack scene = " + scene)
        when (scene) {
            28 -> {
                reportRedrainVideo(ecpm, scene)
            }

            41 -> {
                isRewardPending = false
                sendDramaCircleRewardToServer(ecpm, scene)
            }
        }
    }

    fun onRewardCancel(scene: Int) {
        LogUtil.log(tagName, "onRewardCancel scene = " + scene)
        when (scene) {
            41 -> {
                // After a cancel, the flag is cleared and the drama point is shown again, which
                // restarts its countdown with taskBallCdTime.
                isRewardPending = false
                showDramaPointView()
            }
        }
    }

    private fun sendDramaCircleRewardToServer(extra: String, scene: Int) {
        Log.d(tagName, "sendDramaCircleRewardToServer")
        // Both values are zeroed before the request; only AdAwardCallback's success path fills
        // them and then opens the circle.
        awardValue = 0
        txqNumValue = 0
        val rewardTime = System.currentTimeMillis().toString()

        val request = CAdAwardCreate(
            CryptoHelper.get().buildParams(
                rewardTime,
                extra,
                DeviceInfo.get().getDeviceId(),
                CryptoHelper.get().encrypt(extra, rewardTime)!!,
                ""
            ), rewardTime,
            scene
        )

        val mainApi = ApiClient.get().create(ApiService::class.java)
        ApiClient.get().subscribe(mainApi.sendAdAward(withCommonParams(request)), AdAwardCallback(scene))
    }

    fun onDramaPointRequested() {
        showDramaPointView()
    }

    fun onRewardEntryClick() {
        binding.redRainPanel.visibility = View.GONE
        (activity as MainActivity).openRewardEntry(28)
    }

    /**
     * Passes the last award and txq counts as strings, together with true, to MainActivity's drama
     * circle.
     */
    fun openDramaCircleWithRewards(scene: Int) {
        (activity as MainActivity).openDramaCircle(
            scene,
            awardValue.toString(), txqNumValue.toString(), true
        )
    }

    /**
     * The guard makes repeated pauses harmless; only the first pause while active stops the drama
     * point.
     */
    fun onViewPause() {
        LogUtil.log(tagName, "onViewPause")
        if (isActive) {
            isActive = false
            pauseDramaPointView()
        }
    }

    /**
     * Re-activates the fragment so the next onResume refreshes the circle and resumes the drama
     * point.
     */
    fun onViewResume() {
        LogUtil.log(tagName, "onResume")
        onPageResumed(tagName)
        isActive = true
    }

    inner class MyCenterCallback : Callback<BaseResultBean<MMyCenter>>(false) {
        public override fun onSuccess(response: BaseResultBean<MMyCenter>) {
            // On success the five user counters are copied into UserStore and the circle view is
            // redrawn from them.
            if (response.doesSuccess()) {
                LogUtil.log(logTag(), "getMyCenter 成功")
                UserStore.getInstance().setTodayCoin(response.data.todaycoin)
                UserStore.getInstance().setCredits(response.data.credits)
                UserStore.getInstance().setWelfare(response.data.welfare)
                UserStore.getInstance().setTxqNum(response.data.txq_num)
                UserStore.getInstance().setFragment(response.data.fragment)
                refreshCircleView(false)
            } else {
                LogUtil.log(logTag(), "getMyCenter 失败")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.log(logTag(), "getMyCenter 失败")
        }
    }

    inner class RedrainDataCallback : Callback<BaseResultBean<CRedrainDataBean>>(false) {
        public override fun onSuccess(response: BaseResultBean<CRedrainDataBean>) {
            if (response.doesSuccess()) {
                // Keeps only the red_rain part of the response; isRedrainReady reads it later.
                redrainBean = response.data.red_rain
            } else {
                LogUtil.log(logTag(), "getRedrainData 失败")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.log(logTag(), "getRedrainData 失败")
        }
    }

    inner class SignInfoCallback : Callback<BaseResultBean<MSignData>>() {
        public override fun onSuccess(response: BaseResultBean<MSignData>) {
            if (response.doesSuccess()) {
                LogUtil.log(logTag(), "getSignInfo 成功")
                // signData is stored before updateDramaPointState runs, because that method
                // dereferences it with !! when the user has not signed.
                signData = response.data
                isSignedToday = response.data.sign.user.isSignToday == 1
                updateDramaPointState()
                showPendingDialogs()
            } else {
                LogUtil.log(logTag(), "getSignInfo 失败")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.log(logTag(), "getSignInfo 失败")
        }
    }

    inner class TaskBallCallback : Callback<BaseResultBean<MTaskBall>>(false) {
        public override fun onSuccess(response: BaseResultBean<MTaskBall>) {
            if (response.doesSuccess()) {
                LogUtil.log(logTag(), "getTaskFloatBall 成功")
                val taskBall = response.data
                // A null ball or a cdtime of zero or less keeps the current countdown value.
                if (taskBall != null && taskBall.cdtime > 0) {
                    taskBallCdTime = taskBall.cdtime
                }
            } else {
                LogUtil.log(logTag(), "getTaskFloatBall 失败")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.log(logTag(), "getTaskFloatBall 失败")
        }
    }

    inner class TaskInfoCallback : Callback<BaseResultBean<MTaskListData>>() {
        public override fun onSuccess(response: BaseResultBean<MTaskListData>) {
            if (response.doesSuccess()) {

                // The daily task list is cast to ArrayList before it is stored in UserStore.
                UserStore.getInstance().setDailyTasks(response.data.task_list.daily as ArrayList<MTaskItem?>)
            } else {
                LogUtil.log(logTag(), "getTaskInfo 失败")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.log(logTag(), "getTaskInfo 失败")
        }
    }

    inner class RedrainSuccessCallback(private val scene: Int) : Callback<BaseResultBean<MRedrainSuccessBean>>(true) {
        public override fun onSuccess(response: BaseResultBean<MRedrainSuccessBean>) {
            if (response.doesSuccess()) {
                // Stores the server's remaining packet count so the next isRedrainReady and panel
                // text use it, then adds the award to the stored gold and opens the drama circle
                // with it.
                redrainBean!!.sy_num = response.data.sy_num
                awardValue = response.data.award
                txqNumValue = response.data.txq_num
                //刷新金币
                UserStore.getInstance().addGold(response.data.award)
                UserStore.getInstance().setTxqCount(response.data.txq_num)
                openDramaCircleWithRewards(scene)
            } else {
                LogUtil.log(logTag(), "getRedrainData 失败")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.log(logTag(), "getRedrainData 失败")
        }
    }

    inner class ContentPageListener : KsContentPage.PageListener {
        override fun onPageLeave(contentItem: KsContentPage.ContentItem) {
            LogUtil.log("ContentPage", "页面Leave: " + contentItem)
        }

        override fun onPageEnter(contentItem: KsContentPage.ContentItem) {
            LogUtil.log("ContentPage", "页面Enter:" + contentItem)
        }

        override fun onPagePause(contentItem: KsContentPage.ContentItem) {
            LogUtil.log("ContentPage", "页面Pause" + contentItem)
        }

        override fun onPageResume(contentItem: KsContentPage.ContentItem) {
            LogUtil.log("ContentPage", "页面Resume:" + contentItem)
        }
    }

    inner class AdAwardCallback(private val scene: Int) : Callback<BaseResultBean<MAdAwardCreate>>() {
        public override fun onSuccess(response: BaseResultBean<MAdAwardCreate>) {
            if (response.doesSuccess()) {
                LogUtil.log(logTag(), "onStepVideoBack 成功")
                // Gold and txq counts from the award are kept for openDramaCircleWithRewards and
                // also applied to UserStore before the circle opens.
                awardValue = response.data.gold
                txqNumValue = response.data.txq_num
                UserStore.getInstance().addGold(response.data.gold)
                UserStore.getInstance().setTxqCount(response.data.txq_num)
                openDramaCircleWithRewards(scene)
            } else {
                LogUtil.log(logTag(), "onStepVideoBack 失败")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.log(logTag(), "sendVideoLooked 失败")
        }
    }

    /**
     * Shows the sign panel only when the info entry at index sevenSignDays has type 3. Example:
     * sevenSignDays 2 with types [1, 1, 3] makes it visible; sevenSignDays 3 with three entries
     * finds no match and hides it. An empty list also hides it.
     */
    private fun updateDramaPointState() {
        if (this.isSignedToday) {
            UserStore.getInstance().setSignPanelVisible(false)
            return
        }

        val signData = this.signData!!
        val totalSignCycle: Int = signData.sign.user.sevenSignDays
        val signDataInfoList: List<MSignData.Info> = signData.sign.info
        var i = 0
        val lastIndex = signDataInfoList.size - 1
        if (lastIndex >= 0) {
            while (true) {
                val signDataInfo = signDataInfoList.get(i)
                val next = i + 1
                if (i == totalSignCycle && signDataInfo.type == 3) {
                    UserStore.getInstance().setSignPanelVisible(true)
                    return
                }
                if (next > lastIndex) {
                    break
                }
                i = next
            }
        }
        UserStore.getInstance().setSignPanelVisible(false)
    }

    private inner class TxDataCallback : Callback<BaseResultBean<MTXData>>() {
        override fun onSuccess(response: BaseResultBean<MTXData>) {
            if (response.doesSuccess()) {
                LogUtil.log(logTag(), "getTxData 成功")
                // Sorts cash options by cash_type: 1 goes to txList, 3 to trialList, and only the
                // first 2 becomes txCash. Other types are dropped.
                val dataList = response.data.cash
                val trialList: ArrayList<MTXDataCash> = ArrayList<MTXDataCash>()
                val txList: ArrayList<MTXDataCash> = ArrayList<MTXDataCash>()
                var txCash: MTXDataCash? = null
                var i = 0
                val lastCashIndex = dataList.size - 1
                if (lastCashIndex >= 0) {
                    while (true) {
                        if (dataList[i].cash_type == 1) {
                            txList.add(dataList[i])
                        } else if (dataList[i].cash_type == 3) {
                            trialList.add(dataList[i])
                        } else if (dataList[i].cash_type == 2 && txCash == null) {
                            txCash = dataList[i]
                        }
                        val next = i + 1
                        if (next > lastCashIndex) {
                            break
                        }
                        i = next
                    }
                }
                //提现
                UserStore.getInstance().setTxCash(txCash)
                // Stores txflag minus today_txflag. For example, 3 and 1 give 2.
                UserStore.getInstance().setTodayTxflag(response.data.txflag - response.data.today_txflag)
                //体验券
                val txqTask = if (trialList.size > 0) trialList[0].txq_task else null
                if (txqTask != null) {
                    UserStore.getInstance().setTxqTaskNum(txqTask.num)
                }
                //提现
                i = 0
                val lastTxIndex = txList.size - 1
                if (lastTxIndex >= 0) {
                    while (true) {
                        if (txList[i].amount >= 300000) {
                            UserStore.getInstance().setTxRmb(txList[i].amount_rmb)
                            break
                        }
                        val next = i + 1
                        if (next <= lastTxIndex) {
                            i = next
                        } else {
                            break
                        }
                    }
                }
            } else {
                LogUtil.log(logTag(), "getTxData 失败")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            LogUtil.log(logTag(), "getTxData 失败")
        }
    }
}
