/*
 * Runs the app's main screen, where the screenshot, screen-recording and gallery screens and a
 * capture switch each sit behind runtime and overlay permissions. Each entry method checks
 * permissions, then either launches its screen or asks for them with a fixed request code.
 * onRequestPermissionsResult and onActivityResult send those codes back to the same entry method,
 * so a grant, a return from settings or a return from the overlay screen retries the action. The
 * switch starts ScreenshotAndRecordingService, through the system capture consent on Android 14
 * and above, and stops it when unchecked. onCreate stores AppPref, then initViews schedules
 * notification work, requests ads, writes first-run video defaults and wires the switch.
 */
package com.symedor.easyscreenshot.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.media.MediaRecorder.AudioEncoder
import android.media.MediaRecorder.AudioSource
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import butterknife.OnClick
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.serverad.OnAdLoaded
import com.symedor.easyscreenshot.datalayers.storage.AppPref
import com.symedor.easyscreenshot.notification.workmanager.NotificationWorkStart
import com.symedor.easyscreenshot.services.ScreenshotAndRecordingService
import callbacks.ActivityCallback
import ads.AdManager
import ads.AppState
import ads.AppUtils
import ads.DialogHelper
import ads.PermissionUtils
import observers.ScreenshotRefresher
import java.util.concurrent.TimeUnit

/**
 * Acts as its own ActivityCallback, returned by getAdCallback and answered in onComplete, and as
 * the OnAdLoaded listener through adLoad.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class MainActivity : BaseAdActivity(), ActivityCallback, OnAdLoaded {

	/**
	 * Assigned in onCreate before initViews runs; the ?. calls on it do nothing if it is still
	 * null.
	 */
	private var appPref: AppPref? = null
	private var comeFromDemo: Boolean = false

	/**
	 * Both arrays stay null until initPermissionLists runs inside initViews, so the !! reads in
	 * the entry methods depend on onCreate having finished.
	 */
	private var mediaPermissions: Array<String>? = null
	private var galleryPermissions: Array<String>? = null

	/**
	 * These arrays are assigned only inside the first-run branch of setDefaultVideoSettings; on
	 * any later launch they remain unset, and reading them throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var videoResolutions: Array<String>
	lateinit var videoFrameRates: Array<String>
	lateinit var videoBitRates: Array<String>
	lateinit var orientations: Array<String>
	lateinit var audioChannels: Array<String>

	/**
	 * Registered as a property initializer so it exists before the activity is started. RESULT_OK
	 * turns the switch on and starts the service. Any other result, including cancel, turns it
	 * and the stored capture flag off.
	 */
	private val  screenCaptureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){result ->
		if (result.resultCode == RESULT_OK) {
			(findCachedViewById(R.id.switchCaptureScreen) as SwitchCompat).isChecked = true
			ContextCompat.startForegroundService(
				this,
				Intent(this, ScreenshotAndRecordingService::class.java))
		} else {
			(findCachedViewById(R.id.switchCaptureScreen) as SwitchCompat).isChecked = false
			// A cancelled consent also clears the stored capture flag, which
			// turnCaptureOnIfPermitted had already set to true, so the flag matches the unchecked
			// switch.
			appPref?.setIsCaptureOn(false)
		}
	}

	override fun getLayoutResId(): Int? = R.layout.activity_main

	private fun initServerAds() {
		requestServerAds()
	}

	private fun checkOverlayPermission(requestCode: Int): Boolean {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				DialogHelper.showMultiPurposeDialog(
					this,
					"overlay.json",
					getString(R.string.overlay_permission),
					getString(R.string.ask_for_overlay_permission),
					{
						startActivityForResult(
							Intent(
								Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:$packageName")
							), requestCode
						)
					}, getString(R.string.allow)
				)
				return false
			}
		}
		return true
	}

	/**
	 * Picks the medium or the standard banner from the inherited adCodesConfig flag; both go into
	 * the bannerAdView container.
	 */
	private fun updateBannerAd() {
		if (adCodesConfig.showRectBannerInMainScreen) {
			AdManager.showMediumBannerAd(findCachedViewById(R.id.bannerAdView)!!.findViewById<RelativeLayout>(R.id.bannerAdView), this)
		} else {
			AdManager.showBannerAd(findCachedViewById(R.id.bannerAdView)!!.findViewById<RelativeLayout>(R.id.bannerAdView), this)
		}
	}

	/**
	 * A stored "videoFramerate" of "0", the getValue default, marks a first run; the branch then
	 * overwrites it with videoFrameRates[0], so later launches skip it. It reads index 0 of the
	 * frame rates, 8 of the bit rates and 2 of the resolutions, so those resource arrays need at
	 * least 1, 9 and 3 entries.
	 */
	private fun setDefaultVideoSettings() {
		if (appPref?.getValue("videoFramerate", "0") == "0") {
			videoResolutions = resources.getStringArray(R.array.video_resolutions)
			videoFrameRates = resources.getStringArray(R.array.video_framerates)
			videoBitRates = resources.getStringArray(R.array.video_bitrates)
			orientations = resources.getStringArray(R.array.orientations)
			audioChannels = resources.getStringArray(R.array.audio_channels)

			appPref?.setValue("audioChannel", 1)
			appPref?.setValue("videoOrientation", Surface.ROTATION_0)
			appPref?.setValue("timerBeforeRecording", 3)


			appPref?.setValue("audioSource", AudioSource.MIC)

			appPref?.setValue("audioEncoder", AudioEncoder.AAC)
			appPref?.setValue("videoEncoder", MediaRecorder.VideoEncoder.H264)
			appPref?.setValue("videoSize", 100L)

			appPref?.setValue("audioBitrate", 64)
			appPref?.setValue("audioSampleRate", 44100)
			appPref?.setValue("videoFramerate", videoFrameRates[0])
			appPref?.setValue("videoBitrate", videoBitRates[8])
			appPref?.setValue("videoResolution", videoResolutions[2])
			appPref?.setValue("isAudioEnable", true)
		}
	}

	/**
	 * Mirrors whether the service is actually running, not the stored capture flag. Because this
	 * sets isChecked in code, isPressed is false, so the switch listener never starts capture from
	 * here.
	 */
	private fun updateCaptureSwitch() {
		(findCachedViewById(R.id.switchCaptureScreen) as SwitchCompat?)?.isChecked = AppUtils.isServiceRunning(this, ScreenshotAndRecordingService::class.java)
	}

	/**
	 * Assigning to the activity's intent property replaces what getIntent returns for the rest of
	 * this activity's life, and launchIntent then starts it. A missing permission routes through
	 * request code 2222.
	 */
	private fun openGalleryIfPermitted() {
		if (PermissionUtils.hasPermissions(this, galleryPermissions!!)) {
			this@MainActivity.intent =
				Intent(this@MainActivity, ScreenshotAndScreenRecordingStorageActivity::class.java)
			launchIntent(this@MainActivity.intent)
		} else {
			PermissionUtils.requestPermissions(this, galleryPermissions!!, 2222)
		}
	}

	/**
	 * Runtime permissions are checked first and the overlay second: a runtime denial goes out
	 * under 1222, an overlay denial under 91, and both codes come back here.
	 */
	private fun openScreenRecordingIfPermitted() {
		if (PermissionUtils.hasPermissions(this, mediaPermissions!!)) {
			if (checkOverlayPermission(91)) {
				this@MainActivity.intent =
					Intent(this@MainActivity, ScreenRecordingOptionsActivity::class.java)
				launchIntent(this@MainActivity.intent)
			}
		} else {
			PermissionUtils.requestPermissions(this, mediaPermissions!!, 1222)
		}
	}

	/**
	 * Same flow as the recording entry, with 1221 for runtime permissions and 90 for the overlay.
	 */
	private fun openScreenshotIfPermitted() {
		if (PermissionUtils.hasPermissions(this, mediaPermissions!!)) {
			if (checkOverlayPermission(90)) {
				this@MainActivity.intent =
					Intent(this@MainActivity, ScreenshotOptionActivity::class.java)
				launchIntent(this@MainActivity.intent)
			}
		} else {
			PermissionUtils.requestPermissions(this, mediaPermissions!!, 1221)
		}
	}

	/**
	 * The PASS_DATA extra is "FIRST_TIME" for the automatic open in initViews and "SECOND_TIME"
	 * for the intro button.
	 */
	private fun openInformation(comeFrom: String) {
		val intent = Intent(this, InformationActivity::class.java)
		intent.putExtra("PASS_DATA", comeFrom)
		startActivity(intent)
	}

	/**
	 * With no network the buy dialog is never shown; its confirm action calls the inherited
	 * fetchProductDetails.
	 */
	private fun openInAppPurchase() {
		if(AppUtils.isNetworkAvailable(this)){
			DialogHelper.showBuyAdFreeDialog(this@MainActivity) { fetchProductDetails() }
		}else{
			DialogHelper.showNoInternetDialog(this)
		}
	}

	private fun rateApp() {
		DialogHelper.showRateDialog(this@MainActivity) { AppUtils.openPlayStore(this) }
	}




	/**
	 * Lists depend on the SDK level. For example, API 29 gets read, write and audio for media; API
	 * 31 gets read and audio for media and read only for the gallery; anything above S gets audio
	 * only for media and an empty gallery list.
	 */
	private fun initPermissionLists() {
		// Media permissions
		mediaPermissions = when {
			Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> {
				when {
					Build.VERSION.SDK_INT > Build.VERSION_CODES.S -> arrayOf(Manifest.permission.RECORD_AUDIO)
					else -> arrayOf(
						Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
					)
				}
			}

			else -> arrayOf(
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO
			)
		}

		// Storage permissions
		galleryPermissions = when {
			Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> {
				when {
					Build.VERSION.SDK_INT > Build.VERSION_CODES.S -> emptyArray()
					else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
				}
			}

			else -> arrayOf(
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
			)
		}
	}

	private fun requestServerAds() {
		loadServerAds(this@MainActivity)
	}

	/**
	 * Repeats the pending-purchase dialog on each creation while IS_PURCHASE_PENDING stays true;
	 * onComplete checks the same flag.
	 */
	private fun checkPendingPurchase() {

		if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
			DialogHelper.showAdFreePendingDialog(this)
		}

	}

	/**
	 * Any open permission dialog is closed first, so at most one is shown. Its action either
	 * requests again, which returns to onRequestPermissionsResult, or opens app settings with the
	 * same requestCode, which returns through onActivityResult to the matching entry method.
	 */
	private fun showPermissionRationale(
		isStoragePermission: Boolean, requestCode: Int, title: String, message: String
	) {
		PermissionUtils.closeDialog()
		PermissionUtils.showPermissionDialog(this@MainActivity, title, message) {
			if (isStoragePermission) {
				if (!PermissionUtils.shouldShowPermissionRationale(this@MainActivity, galleryPermissions!!)) {
					AppUtils.openAppSettings(this@MainActivity, requestCode) // Open settings
				} else {
					// Request permissions again
					PermissionUtils.requestPermissions(this@MainActivity, galleryPermissions!!, requestCode)
				}
			} else {
				if (!PermissionUtils.shouldShowPermissionRationale(this@MainActivity, mediaPermissions!!)) {
					AppUtils.openAppSettings(this@MainActivity, requestCode) // Open settings
				} else {
					// Request permissions again
					PermissionUtils.requestPermissions(this@MainActivity, mediaPermissions!!, requestCode)
				}
			}
		}
	}


	/**
	 * On Android 14 and above the service starts only after the user accepts the system capture
	 * prompt handled by screenCaptureLauncher; below that it starts at once.
	 */
	private fun startScreenCapture() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			val mediaProjectionManager =
				getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
			screenCaptureLauncher.launch(mediaProjectionManager.createScreenCaptureIntent())
		} else {
			ContextCompat.startForegroundService(
				this,
				Intent(this, ScreenshotAndRecordingService::class.java))
		}
	}

	/**
	 * Sets the switch and the stored flag before the service starts. If all service options are
	 * off, both notification options are turned on first. Any denial resets the switch, and the
	 * runtime path asks again under 1001.
	 */
	private fun turnCaptureOnIfPermitted() {
		if (PermissionUtils.hasPermissions(this, mediaPermissions!!)) {
			if (checkOverlayPermission(89)) {
				(findCachedViewById(R.id.switchCaptureScreen) as SwitchCompat).isChecked = true
				appPref?.setIsCaptureOn(true)

				if (appPref?.areAllServiceOptionsOff() == true) {
					appPref?.setIsNotificationCaptureOn(true)
					appPref?.setIsNotificationRecordingOn(true)
				}
				startScreenCapture()
			} else {
				(findCachedViewById(R.id.switchCaptureScreen) as SwitchCompat).isChecked = false
			}
		} else {
			(findCachedViewById(R.id.switchCaptureScreen) as SwitchCompat).isChecked = false
			PermissionUtils.requestPermissions(this, mediaPermissions!!, 1001)
		}
	}

	/**
	 * The switch is synced before its listener is attached, so that first sync fires no listener.
	 * The permission lists must exist before any click or switch handler runs.
	 */
	private fun initViews() {
		comeFromDemo = intent.hasExtra("comeFromDemo")

		makeStatusBarTransparent()

		// The status bar is made transparent just above, so the toolbar is padded down by the
		// status bar height to stay below it.
		findCachedViewById(R.id.toolbar)?.setPadding(
			0,
			getStatusBarHeight(this), 0, 0
		)

		// Each creation of this activity enqueues a new one-time request, since enqueue is not
		// unique work.
		scheduleNotificationWork()
		initServerAds()
		checkPendingPurchase()

		initPermissionLists()
		setDefaultVideoSettings()

		// This code only reads IS_FOR_FIRST_TIME_APP_OPEN; while it stays false, every creation
		// opens the information screen.
		if (!AppPref.getInstance(this).getValue("IS_FOR_FIRST_TIME_APP_OPEN", false)) {
			openInformation("FIRST_TIME")
		}

		findCachedViewById(R.id.tvMarquee)?.isSelected = true

		updateCaptureSwitch()
		// Refreshes the switch whenever ScreenshotRefresher fires the callback, keeping it in step
		// with the service state changes it reports.
		ScreenshotRefresher.register(this){updateCaptureSwitch()}

		// Set the OnCheckedChangeListener for the switch
		(findCachedViewById(R.id.switchCaptureScreen) as CompoundButton?)?.setOnCheckedChangeListener { compoundButton, isChecked ->
			if (isChecked) {
				// Only a user tap starts capture, because code that sets isChecked to true leaves
				// isPressed false. Unchecking has no such guard.
				if (compoundButton?.isPressed == true) {
					turnCaptureOnIfPermitted()
				}
			} else {
				// Check if the service is running and stop it if necessary
				if (AppUtils.isServiceRunning(this, ScreenshotAndRecordingService::class.java)) {
					// If getService returns null nothing is stopped, but the capture flag is still
					// cleared.
					ScreenshotAndRecordingService.getService()?.stopSelf()
					appPref?.setIsCaptureOn(false)
				}
			}
		}
	}

	/**
	 * The initial delay is in minutes; for example, a delay of 45 means the worker runs no sooner
	 * than 45 minutes from now.
	 */
	private fun scheduleNotificationWork() {
		val delay = AppUtils.minutesUntilNextWindow()

		val workRequest: OneTimeWorkRequest =
			OneTimeWorkRequest.Builder(NotificationWorkStart::class.java).setInitialDelay(delay, TimeUnit.MINUTES).build()

		WorkManager.getInstance(applicationContext).enqueue(workRequest)
	}

	/**
	 * isLoaded is ignored; when the stored isStatusChanged flag is true, this activity is replaced
	 * by DemoActivity.
	 */
	override fun adLoad(isLoaded: Boolean) {
		if (AppPref.getInstance(this).getValue("isStatusChanged", false)) {
			startActivity(Intent(this@MainActivity, DemoActivity::class.java))
			finish()
		}
	}

	/**
	 * Handles returns from the overlay settings (89 to 91) and from app settings opened by
	 * showPermissionRationale (1001, 1221, 1222, 2222). Each code re-enters its entry method,
	 * which checks again instead of trusting resultCode.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		returningFromBackground = false

		when (requestCode) {
			89,
			1001 -> {
				turnCaptureOnIfPermitted()
			}

			2222 -> {
				openGalleryIfPermitted()
			}

			90, 1221 -> {
				openScreenshotIfPermitted()
			}

			91, 1222 -> {
				openScreenRecordingIfPermitted()
			}
		}
	}

	override fun getAdCallback(): ActivityCallback? = this

	/**
	 * Back opens ExitActivity instead of finishing; this activity stays on the stack.
	 */
	override fun onBackPressed() {
		launchIntent(Intent(this@MainActivity, ExitActivity::class.java))
	}

	/**
	 * Same banner rule as onResume, except that here the remove-ad icon is also hidden whenever
	 * the banner is hidden.
	 */
	override fun onComplete() {
		if (AppState.isServiceRunning) {
			this.updateBannerAd()
		} else {
			if(findCachedViewById(R.id.bannerAdView) != null) {
				findCachedViewById(R.id.bannerAdView)?.visibility = View.GONE
			}
			if(findCachedViewById(R.id.ivRemoveAd) != null) {
				findCachedViewById(R.id.ivRemoveAd)?.visibility = View.GONE
			}
		}

		if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
			DialogHelper.showAdFreePendingDialog(this)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		appPref = AppPref.getInstance(this)
		initViews()
	}

	/**
	 * The toolbar home button calls the base onBackPressed directly, which skips the ExitActivity
	 * override above, and then still falls through to the default handling.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			super.onBackPressed()
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<String>, grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		when (requestCode) {
			1001 -> {
				// The sizes match only when every result is granted. A cancelled request gives
				// empty arrays, which also match, but the isNotEmpty guard then does nothing, so
				// no retry and no rationale follow.
				val grantedPermissions =
					grantResults.toList()
						.mapIndexedNotNull { index, grantResult ->
							if (grantResult == PackageManager.PERMISSION_GRANTED) permissions[index] else null
						}

				if (grantedPermissions.size == grantResults.size) {
					when {
						grantResults.isNotEmpty() -> turnCaptureOnIfPermitted()
					}
				} else {

					// Above S only audio is requested, so the dialog uses the _13 strings; lower
					// levels also mention storage.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
						showPermissionRationale(
							false,
							requestCode,
							getString(R.string.storage_and_audio_access_13),
							getString(R.string.storage_and_audio_permission_msg_13)
						)
					} else {
						showPermissionRationale(
							false,
							requestCode,
							getString(R.string.storage_and_audio_access),
							getString(R.string.storage_and_audio_permission_msg)
						)
					}

				}
			}

			// The gallery path passes true so the rationale retries galleryPermissions; its
			// message does not depend on the SDK level.
			2222 -> {
				val grantedPermissions =
					grantResults.toList()
						.mapIndexedNotNull { index, grantResult ->
							if (grantResult == PackageManager.PERMISSION_GRANTED) permissions[index] else null
						}

				if (grantedPermissions.size == grantResults.size) {
					when {
						grantResults.isNotEmpty() -> openGalleryIfPermitted()
					}
				} else {

					showPermissionRationale(
						true,
						requestCode,
						getString(R.string.storage_access),
						getString(R.string.storage_permission_msg)
					)

				}
			}

			// Same all-granted test as 1001, retrying the screenshot entry.
			1221 -> {
				val grantedPermissions =
					grantResults.toList()
						.mapIndexedNotNull { index, grantResult ->
							if (grantResult == PackageManager.PERMISSION_GRANTED) permissions[index] else null
						}

				if (grantedPermissions.size == grantResults.size) {
					when {
						grantResults.isNotEmpty() -> openScreenshotIfPermitted()
					}
				} else {

					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
						showPermissionRationale(
							false,
							requestCode,
							getString(R.string.storage_and_audio_access_13),
							getString(R.string.storage_and_audio_permission_msg_13)
						)
					} else {
						showPermissionRationale(
							false,
							requestCode,
							getString(R.string.storage_and_audio_access),
							getString(R.string.storage_and_audio_permission_msg)
						)
					}

				}
			}

			// Same all-granted test as 1001, retrying the recording entry.
			1222 -> {
				val grantedPermissions =
					grantResults.toList()
						.mapIndexedNotNull { index, grantResult ->
							if (grantResult == PackageManager.PERMISSION_GRANTED) permissions[index] else null
						}

				if (grantedPermissions.size == grantResults.size) {
					when {
						grantResults.isNotEmpty() -> openScreenRecordingIfPermitted()
					}
				} else {

					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
						showPermissionRationale(
							false,
							requestCode,
							getString(R.string.storage_and_audio_access_13),
							getString(R.string.storage_and_audio_permission_msg_13)
						)
					} else {
						showPermissionRationale(
							false,
							requestCode,
							getString(R.string.storage_and_audio_access),
							getString(R.string.storage_and_audio_permission_msg)
						)
					}

				}
			}
		}
	}

	/**
	 * Runs on every return to the screen. The banner is loaded only while
	 * AppState.isServiceRunning is true, and the remove-ad icon is hidden when REMOVE_ADS_KEY is
	 * true or IS_FROM_PLAY_STORE is false.
	 */
	override fun onResume() {
		super.onResume()
		if (AppState.isServiceRunning) {
			this.updateBannerAd()
		} else {
			if(findCachedViewById(R.id.bannerAdView) != null) {
				findCachedViewById(R.id.bannerAdView)?.visibility = View.GONE
			}
		}

		if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
			if(findCachedViewById(R.id.ivRemoveAd) != null) {
				findCachedViewById(R.id.ivRemoveAd)?.visibility = View.GONE
			}
		}

		if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
			if(findCachedViewById(R.id.ivRemoveAd) != null) {
				findCachedViewById(R.id.ivRemoveAd)?.visibility = View.GONE
			}
		}
	}

	@OnClick(
		R.id.ivRateApp,
		R.id.ivInApp,
		R.id.cvSetting,
		R.id.cvScreenshotOption,
		R.id.cvScreenRecordingOptions,
		R.id.ivIntoScreen,
		R.id.cvGallery
	)
	fun onViewClicked(view: View) {
		when (view.id) {
			R.id.ivIntoScreen -> {
				this.openInformation("SECOND_TIME")
			}

			R.id.ivInApp -> {
				this.openInAppPurchase()
			}

			R.id.ivRateApp -> {
				rateApp()
			}

			R.id.cvSetting -> {
				startActivity(Intent(this@MainActivity, ScreenshotSettingsActivity::class.java))
			}

			R.id.cvScreenshotOption -> {
				openScreenshotIfPermitted()
			}

			R.id.cvScreenRecordingOptions -> {
				openScreenRecordingIfPermitted()
			}

			R.id.cvGallery -> {
				openGalleryIfPermitted()
			}
		}
	}

	/**
	 * Maps view ids to views for the activity's lifetime, so repeat lookups skip findViewById.
	 */
	private var viewCache: MutableMap<Int, View> = mutableMapOf()
	private var currentView: View? = null
	fun setView(view: View) { currentView = view }

	/**
	 * Only non-null results are cached, so an id that is not found is looked up again on every
	 * call.
	 */
	fun findCachedViewById(viewId: Int): View? {
		return viewCache[viewId] ?: findViewById<View?>(viewId)?.also { viewCache[viewId] = it }
	}
}
