/*
 * Hosts the app's screens as fragments swapped into one container and picks the first screen from
 * the integer "code" intent extra. Around them it builds a left menu drawer for either a candidate
 * or an employer, and an employer-only right drawer that lists positions. Fragments reach it
 * through BaseFragment callback interfaces, EventBus events and many static fields and methods, so
 * those statics only hold views or values after the matching drawer setup has run. Requests go out
 * through HttpRequest on new threads, come back in onResponse, and UI work is posted to the
 * main-thread handler. It also binds the Play billing service to buy and verify a subscription,
 * and on logout it clears cached state, video files and cookies before opening the landing page.
 */
package com.rallatro.hiya;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;
import com.squareup.picasso.Picasso;
import com.rallatro.hiya.aws.UploadVideo;
import com.rallatro.hiya.candidate.intro.VideoIntroFragment;
import com.rallatro.hiya.candidate.profile.CandidateProfileFragment;
import com.rallatro.hiya.candidate.resucard.EditResucardFragment;
import com.rallatro.hiya.details.CandidateDetailsFragment;
import com.rallatro.hiya.employer.adapter.RightDrawerAdapter;
import com.rallatro.hiya.employer.candidatematches.CandidateMatchedVO;
import com.rallatro.hiya.employer.companydetails.CompanyDetailsFragment;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;
import com.rallatro.hiya.employer.jobcreate.EmployerJobCreateFragment;
import com.rallatro.hiya.employer.positionsearches.PositionSearchFragment;
import com.rallatro.hiya.employer.profile.CompanyProfileFragment;
import com.rallatro.hiya.employer.profile.PositionSearchVO;
import com.rallatro.hiya.employer.registration.EmployerRegistrationFragment;
import com.rallatro.hiya.employer.resucard.ResuCardlFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.ShortListedFragment;
import com.rallatro.hiya.employer.shortlistedcandidate.UnShortListedFragment;
import com.rallatro.hiya.event.helper.CloseRightDrawer;
import com.rallatro.hiya.event.helper.GetProfileData;
import com.rallatro.hiya.event.helper.LinkedInData;
import com.rallatro.hiya.event.helper.PickEmployerImage;
import com.rallatro.hiya.event.helper.PickImage;
import com.rallatro.hiya.firebase.PubNubUtil;
import com.rallatro.hiya.http.HttpCallback;
import com.rallatro.hiya.http.HttpRequest;
import com.rallatro.hiya.imagetranformation.RoundImageWithoutBorder;
import com.rallatro.hiya.inapppurchase.IabHelper;
import com.rallatro.hiya.inapppurchase.IabResult;
import com.rallatro.hiya.inapppurchase.Inventory;
import com.rallatro.hiya.inapppurchase.Purchase;
import com.rallatro.hiya.interview.VideoInterviewFragment;
import com.rallatro.hiya.json.helper.HandleCandidateJsonData;
import com.rallatro.hiya.login.LoginFragment;
import com.rallatro.hiya.models.CandidateProfileVO;
import com.rallatro.hiya.models.CandidateVideoVO;
import com.rallatro.hiya.preference.CandidatePreferenceFragment;
import com.rallatro.hiya.prelogin.LandingPageActivity;
import com.rallatro.hiya.share.ShareResucardFragment;
import com.rallatro.hiya.signup.HiringEssentialFragment;
import com.rallatro.hiya.signup.SignupFirstStepFragment;
import com.rallatro.hiya.storage.SharedPreferenceUtil;
import com.rallatro.hiya.utils.Constants;
import com.rallatro.hiya.utils.DownloadManager;
import com.rallatro.hiya.utils.LogUtil;
import com.rallatro.hiya.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every drawer button and logo image, and as the HttpCallback for
 * the four request codes it sends: LOGOUT, JOB_SEEKING_STATUS, GET_PROFILE_INFO and the literal 6
 * used for employer logout.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseFragment.OnDrawerMenuRightButtonClick, BaseFragment.OnDrawerMenuButtonClick,
		BaseFragment.OnCandidateDrawerInit, BaseFragment.OnEmployerDrawerInit, BaseFragment.OnEmployerRightDrawerInit, HttpCallback {
	/**
	 * Request codes handed to HttpRequest and passed back to onResponse to pick the handler.
	 * Employer logout uses the bare value 6, so a new code must not reuse 6.
	 */
	private static final int LOGOUT = 110;
	private static final int JOB_SEEKING_STATUS = 111;
	private static final int GET_PROFILE_INFO = 112;
	private PubNub pubnub;
	private DrawerLayout drawerLayout;
	private RelativeLayout relativeLayoutDrawer, relativeLayoutRightDrawer;
	private RelativeLayout relativeLayoutDrawerCandidate;
	private static RelativeLayout layoutLeftDrawer;
	private static RelativeLayout layoutDrawerLogout;
	private View view;
	private Button btnCompanyDetail, btnCompanyProfile,
			btnNeedHelpEmployer, btnEmployerLogout, btnPositionSearch, btnCreateNewPosition;
	private ScrollView scrollViewMenuList;
	private static TextView txtViewCompanyName;
	private static TextView txtViewEmpName;
	private Button btnResuCard, btnVideoIntro, btnVideoInterview, btnEditResuCard,
			btnMyDetails, btnShareResuCard, btnPreference, btnNeedHelp, btnLogout;
	private TextView txtCandidateName, txtJobTitle;
	private RadioButton rdBtnGreen, rdBtnOrange, rdBtnRed;
	/**
	 * Static so that fragments and static helpers can reach these views. They hold the views of
	 * the drawer that was inflated last and are null until the matching setup method has run.
	 */
	public static ImageView imgProfilePic,
			imgViewCompanyLogo, imgIntroTodo, imgInterviewTodo;

	/**
	 * Assigned only in the init branches for codes 1 through 7; every drawer click handler relies
	 * on it.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	// Keep track last selected button
	public static int lastMenuBtnSelectedId;
	/**
	 * Holds the employer menu choice. onClick uses it to skip reloading a screen that is already
	 * shown, setupEmployerDrawer and handleDrawrOpenClose re-highlight it, and employer logout
	 * resets it to 0. Being static, it outlives a single activity instance.
	 */
	public static int menuBtnSelectedId;
	// Keep track of button ids
	private ArrayList<Integer> listBtnIds = new ArrayList<>();
	private static LayoutInflater inflater;
	/**
	 * Set for start code 5 and cleared on candidate logout. While it is true, initCandidateDrawer
	 * skips displayCandidateData.
	 */
	public static boolean isCandateLoggedIn;

	private LinkedInRequestToken liToken;
	private LinkedInApiClient client;
	private LinkedInOAuthService oAuthService;
	private LinkedInApiClientFactory factory;

	private Typeface typeface;
	public Typeface typefaceNeuneBold, typefaceLight, typefaceNeune;
	private Handler handler = new Handler();
	/**
	 * Time of the last accepted click on the elapsedRealtime clock, used by the one-second
	 * debounce in onClick.
	 */
	private long mLastClickTime = 0;

	private static Context mContext;
	public static View contentView;

	/**
	 * "1", "2" and "3" map to the green, orange and red radio buttons and profile dots; "" means
	 * no status. displayCandidateData turns null or the text "null" into "".
	 */
	public static String jobSeekingStatus = "";
	public static String profilePicUrl = "";
	/**
	 * The status sent by the most recent job-seeking request, read when its reply arrives to
	 * recolour the profile fragment's dot. It differs by one letter from the static
	 * jobSeekingStatus.
	 */
	private String jobSeekinStatus;
	/**
	 * The candidate bitmap is set by setDrawerProfilePic and cleared when a new photo URL is
	 * loaded. The company pair holds the original bitmap (PiBig) and its circular drawer version.
	 */
	public static Bitmap bitmapCandidateProfilePic, bitmapCompnyProfilePic, bitmapCompnyProfilePiBig;

	private RecyclerView.Adapter<RightDrawerAdapter.DataObjectHolder> mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;

	/**
	 * URL most recently handed to Picasso for the drawer photo; displayCandidateData compares
	 * against it so an unchanged URL is not loaded again.
	 */
	private String lastImageUrl = "";
	/**
	 * onBackPressed passes back presses to the framework only while this is true.
	 */
	public static boolean isBackPressAllow;
	private EventBus bus = EventBus.getDefault();
	private static LayoutInflater layoutInflater;
	private ImageView imgProfilePicDot;
	public static String candidateFirstName = "";
	public static String candidateLastName = "";
	/**
	 * 1 after the left drawer is toggled and 0 after the right one; onDrawerSlide uses it to
	 * decide which way to shift the content.
	 */
	private int drawertType = 0;
	/**
	 * Blocks repeated candidate logout taps until onResponse receives the LOGOUT reply.
	 */
	private boolean isBtnClicked = false;
	public static String name;
	/**
	 * Static so showProgressBar and stopProgressBar can reach it; it is assigned only in
	 * setEmployerRightDrawer.
	 */
	public static ProgressBar progressBar;

	/** InApp Purchase **/
	private IabHelper mHelper;
	/**
	 * Subscription product id used both for the buy intent and for the inventory lookup.
	 */
	static final String SKU_PREMIUM = "com.rallatro.hiya.companyauto";
	/**
	 * Developer payload string sent along with every buy intent.
	 */
	private String payLoad = "hiya_android_inapp";
	/**
	 * Lets onActivityResult separate the purchase flow's result from results it forwards to
	 * fragments.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Billing service binder. It is null until onServiceConnected and again after a disconnect,
	 * and while it is null showPurchaseDialog does nothing.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Records what started the purchase: 1 means visible job-creation fragments are notified after
	 * a verified purchase. -1 means nothing is pending.
	 */
	private int intAppCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_activity);
		// init must run first because setInAppPurchase reads mContext, which init assigns.
		init();
		setInAppPurchase();
	}

	/**
	 * Load the start fragment for the intent code and set up the drawer.
	 */
	private void init() {

		// Static context for the static helpers (setEmployerData, transform, getDrawableSize,
		// isAppOnForeground). It always points at the most recently created instance.
		mContext = this;
		// typeface and typefaceNeune load the same asset, but setTypeface later overwrites
		// typeface with whatever font it is given.
		typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_helvetica_neue));
		typefaceNeune = Typeface.createFromAsset(getAssets(), getString(R.string.font_helvetica_neue));
		typefaceNeuneBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_helvetica_neue_bold));
		typefaceLight = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue_light));

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Get intent extra
		int code = getIntent().getIntExtra("code", 0);
		// Codes 1 and 3 both open LoginFragment; they differ only in the "from_where" argument
		// ("landing_page" or "candidate").
		if (code == 1) {
			// Load login fragment
			Bundle bundle = new Bundle();
			bundle.putString("from_where", "landing_page");
			Fragment frag = new LoginFragment();
			frag.setArguments(bundle);
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container, frag);
			fragmentTransaction.commit();
		} else if (code == 2) {
			// The employer drawer is built before the fragment is committed, so the fragment finds
			// its views ready. This start screen is the only one put on the back stack.
			setupEmployerDrawer();
			// Load EmployerRegistrationFragment
			Fragment frag = new EmployerRegistrationFragment();
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container, frag).addToBackStack(null);
			fragmentTransaction.commit();
		} else if (code == 3) {
			// Load login fragment
			Bundle bundle = new Bundle();
			bundle.putString("from_where", "candidate");
			Fragment frag = new LoginFragment();
			frag.setArguments(bundle);
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container, frag);
			fragmentTransaction.commit();
		} else if (code == 4) {
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			Fragment frag = new SignupFirstStepFragment();
			fragmentTransaction.replace(R.id.container, frag);
			fragmentTransaction.commit();
		} else if (code == 5) {
			// Load candidate profile fragment
			// Set candidate logged in true
			isCandateLoggedIn = true;
			Fragment frag = new CandidateProfileFragment();
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.container, frag);
			fragmentTransaction.commit();
		} else if (code == 6) {

			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();

			// The stored "isposition_exists" flag decides between the company profile and the
			// first job-creation screen.
			if (SharedPreferenceUtil.getBoolean("isposition_exists", false)) {
				Fragment frag = new CompanyProfileFragment();
				setupEmployerDrawer();
				// Load Company Profile fragment
				if (getIntent().getExtras().size() > 1) {
					// Pass bundle to company profile fragment
					frag.setArguments(getIntent().getExtras());
				} else {
					// Set company profile as My Profile
					menuBtnSelectedId = R.id.btnCompanyProfile;
					// btnCompanyProfile is assigned inside setupEmployerDrawer, so that call at
					// the top of this branch must come before this line.
					setButtonSelecte(btnCompanyProfile.getId());
				}
				fragmentTransaction.replace(R.id.container, frag).commit();
			} else {
				setupEmployerDrawer();
				Fragment fragment = new EmployerJobCreateFragment();
				fragmentTransaction.replace(R.id.container, fragment);
				fragmentTransaction.commit();
			}

		} else if (code == 7) {

			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			Fragment fragment = new HiringEssentialFragment();
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.commit();
		}

		// Subscribes the onEvent methods below (GetProfileData, CloseRightDrawer, LinkedInData);
		// onDestroy unregisters them.
		bus.register(this);
		// Content view
		contentView = findViewById(android.R.id.content);
		// Initialize pubnub
		initPubNub();

		// Init drawer
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		// Locked closed, the drawers cannot be swiped open by the user; they open only through the
		// openDrawer calls in the toggle helpers.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// A transparent scrim keeps the content undimmed while a drawer is open.
		drawerLayout.setScrimColor(ContextCompat.getColor(this, android.R.color.transparent));

		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
				drawerLayout, /* DrawerLayout object */
				null, /* nav drawer icon to replace 'Up' caret */
				R.string.drawer_open, /* "open drawer" description */
				R.string.drawer_close /* "close drawer" description */) {

			private float scaleFactor = 6f;

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			// Moves the fragment container by drawer width times slide offset: rightwards for the
			// left drawer (drawertType 1) and leftwards for the right one. Example: a 300 px
			// drawer at offset 0.5 shifts the content by 150 px.
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				FrameLayout mainContent = ((FrameLayout) findViewById(R.id.container));
				if (mainContent != null) {
					if (drawertType == 1) {
						mainContent.setTranslationX(slideOffset * drawerView.getWidth());
					} else {
						mainContent.setTranslationX(-(slideOffset * drawerView.getWidth()));
					}
				}
			}

		};

		// The toggle is only registered as a listener to get the slide callback; with a null
		// toolbar it draws no indicator.
		drawerLayout.addDrawerListener(mDrawerToggle);
	}

	/**
	 * Builds the PubNub client that unregister uses to remove push channels for the stored FCM
	 * token.
	 */
	private void initPubNub() {
		PNConfiguration pnConfiguration = new PNConfiguration();
		pnConfiguration.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
		pnConfiguration.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
		pnConfiguration.setSecure(false);
		pubnub = new PubNub(pnConfiguration);
	}

	/**
	 * Computes a SHA digest of each signing certificate of the app, Base64-encodes it and logs it.
	 * It returns the value for the last signature, or null when the package lookup or digest
	 * fails.
	 */
	public static String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			//getting application package name, as defined in manifest
			String packageName = context.getApplicationContext().getPackageName();

			//Retriving package info
			packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			Log.e("Package Name=", context.getApplicationContext().getPackageName());

			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

				Log.e("Key Hash=", key);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Name not found", e1.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

		return key;
	}

	/** InApp Purchase **/
	private void setInAppPurchase() {
		// Set billing
		mHelper = new IabHelper(this, mContext.getString(R.string.base_64_key_inapp_purchase));
		mHelper.enableDebugLogging(true);

		// Setup runs asynchronously. On success it queries the inventory, whose listener only logs
		// the premium state.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.e("Setup", "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e("Setup", "Problem setting up in-app billing" + result);
					return;
				}
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d("Success In App", "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name,
										   IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};

		// Binds the Play store's billing service directly; showPurchaseDialog calls it for the buy
		// intent and for the owned purchases.
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Asks the bound service, billing API version 3, for a subscription buy intent and launches
	 * it. appCode is kept so onActivityResult knows whom to notify. If the service is not bound or
	 * the call fails, the bundle stays null and nothing happens.
	 */
	public void showPurchaseDialog(int appCode) {
		this.intAppCode = appCode;
		Bundle buyIntentBundle = null;
		try {
			buyIntentBundle = mService == null ? null : mService.getBuyIntent(3, getPackageName(), SKU_PREMIUM, "subs", payLoad);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		if (buyIntentBundle != null) {
			// The returned PendingIntent opens the purchase screen; its result arrives in
			// onActivityResult with RC_REQUEST.
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			try {
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						RC_REQUEST,
						new Intent(),
						Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}

			/**Check if purchases are there**/
			try {
				// Right after launching, it lists the owned subscriptions. Purchase data and
				// signatures are paired by index, an entry with no signature at that index is
				// skipped, and any entry that verifies sets IS_PURCHESHED_ITEM.
				Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
				int response = ownedItems.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> ownedSkus =
							ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> ownedSignatures =
							ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					for (int i = 0; i < ownedSkus.size(); ++i) {
						if (ownedSignatures != null && i < ownedSignatures.size()
								&& verifyPurchase(ownedSkus.get(i), ownedSignatures.get(i))) {
							SharedPreferenceUtil.putValue(Constants.IS_PURCHESHED_ITEM, true);
							SharedPreferenceUtil.save();
						}
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_REQUEST) {
			String purchaseData = null;
			purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Refreshes the visible employer screens whether or not the purchase succeeded.
			showEmailCallIcon();
			// A purchase counts only with RESULT_OK and a signature that verifies against the
			// purchase data. If the data is not valid JSON, the constructor throws before the
			// purchased flag is saved.
			if (resultCode == RESULT_OK && verifyPurchase(purchaseData, dataSignature)) {
				@SuppressWarnings("UnusedAssignment")
				JSONObject jo = null;
				try {
					jo = new JSONObject(purchaseData);
					SharedPreferenceUtil.putValue(Constants.IS_PURCHESHED_ITEM, true);
					SharedPreferenceUtil.save();
					// Only a purchase started with appCode 1 notifies fragments; the code is reset
					// first so the notice goes out once.
					if (intAppCode == 1) {
						intAppCode = -1;
						callbackToChildWhileInAppPurchased();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * Returns false when either input is null. Otherwise it decodes the Base64 X.509 RSA public
	 * key from resources and checks a SHA1withRSA signature over the UTF-8 bytes of the data. Any
	 * exception, such as bad Base64 or a bad key, also gives false.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		if (signedData == null || signature == null) {
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(mContext.getString(R.string.base_64_key_inapp_purchase), Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			java.security.Signature verifier = java.security.Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("Purchase", "Purchase signature verification failed: " + e.toString());
			return false;
		}
	}

	/**
	 * Each employer screen is refreshed only while its static visibility flag is set, so hidden
	 * screens are left alone.
	 */
	private void showEmailCallIcon() {

		if (ResuCardlFragment.isFragmentVisible) {
			ResuCardlFragment.allowCallEmail();
		}

		if (ShortListedFragment.isShortListFragmentVisible) {
			ShortListedFragment.notifyDataAdapter();
		}

		if (UnShortListedFragment.isUnShortListFragmentVisible) {
			UnShortListedFragment.notifyDataAdapter();
		}
	}

	/**
	 * Iinitiate employer drawer.
	 */
	private void setupEmployerDrawer() {
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.employer_drawer_layout, null);
		relativeLayoutDrawer = (RelativeLayout) findViewById(R.id.relativeLayoutDrawer);

		layoutDrawerLogout = (RelativeLayout) view.findViewById(R.id.layoutLeftDrawer);

		relativeLayoutDrawer.removeAllViews();
		relativeLayoutDrawer.addView(view);

		// Button init
		btnCompanyProfile = (Button) view.findViewById(R.id.btnCompanyProfile);
		btnPositionSearch = (Button) view.findViewById(R.id.btnPositionSearch);
		btnCompanyDetail = (Button) view.findViewById(R.id.btnCompanyDetail);
		btnNeedHelpEmployer = (Button) view.findViewById(R.id.btnNeedHelpEmployer);
		btnEmployerLogout = (Button) view.findViewById(R.id.btnEmployerLogout);
		scrollViewMenuList = (ScrollView) view.findViewById(R.id.scrollViewMenuList);
		imgViewCompanyLogo = (ImageView) view.findViewById(R.id.imgViewCompanyLogo);
		txtViewCompanyName = (TextView) view.findViewById(R.id.txtViewCompanyName);
		txtViewEmpName = (TextView) view.findViewById(R.id.txtViewEmpName);

		// Add ids to list
		listBtnIds.clear();
		listBtnIds.add(btnCompanyProfile.getId());
		listBtnIds.add(btnPositionSearch.getId());
		listBtnIds.add(btnCompanyDetail.getId());
		listBtnIds.add(btnNeedHelpEmployer.getId());

		txtViewEmpName.setTypeface(typefaceNeune);
		txtViewCompanyName.setTypeface(typefaceNeune);

		// Set typeface
		btnPositionSearch.setTypeface(typefaceNeuneBold);
		btnCompanyProfile.setTypeface(typefaceNeuneBold);
		btnCompanyDetail.setTypeface(typefaceNeuneBold);
		btnNeedHelpEmployer.setTypeface(typefaceNeuneBold);
		btnEmployerLogout.setTypeface(typefaceNeune);

		// Set click listener on button
		btnCompanyProfile.setOnClickListener(this);
		btnPositionSearch.setOnClickListener(this);
		btnCompanyDetail.setOnClickListener(this);
		btnNeedHelpEmployer.setOnClickListener(this);
		btnEmployerLogout.setOnClickListener(this);
		imgViewCompanyLogo.setOnClickListener(this);
		// Set employer logo, name
		setEmployerData();
		// If any button is clicked then select it
		if (menuBtnSelectedId != 0) {
			Button btn = (Button) view.findViewById(menuBtnSelectedId);
			btn.setSelected(true);
			btn.setTextColor(ContextCompat.getColor(this, R.color.colorPear));
		}
	}

	/**
	 * Employer right drawer setup.
	 */
	public void setEmployerRightDrawer() {

		relativeLayoutRightDrawer = (RelativeLayout) findViewById(R.id.relativeLayoutRightDrawer);

		inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.employer_right_drawer_layout, null);
		btnCreateNewPosition = (Button) view.findViewById(R.id.btnCreateNewPosition);
		TextView txtViewHeading = (TextView) view.findViewById(R.id.txtViewHeader);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		txtViewHeading.setTypeface(typefaceNeune);
		btnCreateNewPosition.setTypeface(typefaceLight);
		RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewRightDrawer);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new RightDrawerAdapter(mContext, PositionSearchVO.positionSearchVOArrayList);
		mRecyclerView.setAdapter(mAdapter);

		btnCreateNewPosition.setOnClickListener(this);

		relativeLayoutRightDrawer.removeAllViews();
		relativeLayoutRightDrawer.addView(view);
	}

	/** Set progressbar visible **/
	public static void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/** Set progressbar gone **/
	public static void stopProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Initiate candidate drawer.
	 */
	public void setupCandidateDrawer() {

		// Check if candidate drawer is null then initiate
		if (relativeLayoutDrawerCandidate == null) {
			relativeLayoutDrawerCandidate = (RelativeLayout) findViewById(R.id.relativeLayoutDrawer);

			inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.layout_candidate_menu, null);
			scrollViewMenuList = (ScrollView) view.findViewById(R.id.scrollViewMenuList);

			imgProfilePicDot = (ImageView) view.findViewById(R.id.imgProfilePicDot);
			imgProfilePic = (ImageView) view.findViewById(R.id.imgProfilePic);
			imgIntroTodo = (ImageView) view.findViewById(R.id.imgIntroTodo);
			imgInterviewTodo = (ImageView) view.findViewById(R.id.interviewTodo);
			if (SharedPreferenceUtil.getBoolean("isIntroVideoRecorded", false)) {
				imgIntroTodo.setVisibility(View.GONE);
			}
			if (SharedPreferenceUtil.getBoolean("isInterviewVideoRecorded", false)) {
				imgInterviewTodo.setVisibility(View.GONE);
			}
			txtCandidateName = (TextView) view.findViewById(R.id.txtCandidateName);
			txtJobTitle = (TextView) view.findViewById(R.id.txtJobTitle);

			rdBtnGreen = (RadioButton) view.findViewById(R.id.rdBtnGreen);
			rdBtnOrange = (RadioButton) view.findViewById(R.id.rdBtnOrange);
			rdBtnRed = (RadioButton) view.findViewById(R.id.rdBtnRed);

			btnResuCard = (Button) view.findViewById(R.id.btnResuCard);
			btnVideoIntro = (Button) view.findViewById(R.id.btnVideoIntro);
			btnVideoInterview = (Button) view.findViewById(R.id.btnVideoInterview);
			btnEditResuCard = (Button) view.findViewById(R.id.btnEditResuCard);
			btnMyDetails = (Button) view.findViewById(R.id.btnMyDetails);
			btnShareResuCard = (Button) view.findViewById(R.id.btnShareResuCard);
			btnPreference = (Button) view.findViewById(R.id.btnPreference);
			btnNeedHelp = (Button) view.findViewById(R.id.btnNeedHelp);
			btnLogout = (Button) view.findViewById(R.id.btnLogout);

			relativeLayoutDrawerCandidate.addView(view);
			// Set typeface
			setTypeface(txtCandidateName, getString(R.string.font_helvetica_neue));
			setTypeface(txtJobTitle, getString(R.string.font_helvetica_neue));

			setTypeface(rdBtnGreen, getString(R.string.font_helvetica_neue));
			setTypeface(rdBtnOrange, getString(R.string.font_helvetica_neue));
			setTypeface(rdBtnRed, getString(R.string.font_helvetica_neue));

			setTypeface(btnLogout, getString(R.string.font_helvetica_neue));

			// Add ids to list
			listBtnIds.clear();
			listBtnIds.add(btnResuCard.getId());
			listBtnIds.add(btnVideoIntro.getId());
			listBtnIds.add(btnVideoInterview.getId());
			listBtnIds.add(btnEditResuCard.getId());
			listBtnIds.add(btnMyDetails.getId());
			listBtnIds.add(btnShareResuCard.getId());
			listBtnIds.add(btnPreference.getId());
			listBtnIds.add(btnNeedHelp.getId());
			// Set click listener on button
			imgProfilePic.setOnClickListener(this);
			btnResuCard.setOnClickListener(this);
			btnVideoIntro.setOnClickListener(this);
			btnVideoInterview.setOnClickListener(this);
			btnEditResuCard.setOnClickListener(this);
			btnMyDetails.setOnClickListener(this);
			btnShareResuCard.setOnClickListener(this);
			btnPreference.setOnClickListener(this);
			btnNeedHelp.setOnClickListener(this);
			btnLogout.setOnClickListener(this);

			// Typeface
			btnResuCard.setTypeface(typefaceNeuneBold);
			btnVideoIntro.setTypeface(typefaceNeuneBold);
			btnVideoInterview.setTypeface(typefaceNeuneBold);
			btnEditResuCard.setTypeface(typefaceNeuneBold);
			btnMyDetails.setTypeface(typefaceNeuneBold);
			btnShareResuCard.setTypeface(typefaceNeuneBold);
			btnPreference.setTypeface(typefaceNeuneBold);
			btnNeedHelp.setTypeface(typefaceNeuneBold);
			btnLogout.setTypeface(typefaceNeune);
			// ResuCard is highlighted by default when the menu is first built.
			setButtonSelecte(btnResuCard.getId());
			RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

			// Each status change updates the static field and the profile singleton, sends the
			// request and recolours the dot. Checking a button from code, as displayCandidateData
			// and setCandidateStoredData do, also fires this listener whenever the checked button
			// changes, and so also sends the request.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
						case R.id.rdBtnGreen:
							jobSeekingStatus = "1";
							CandidateProfileVO.getInstance().setJob_seeking_status(jobSeekingStatus);
							// Send request for set job seeking status
							sendRequestForJobSeekingStatus(jobSeekingStatus);
							// Set color
							imgProfilePicDot.setImageResource(R.mipmap.menu_dp_greendot);
							break;
						case R.id.rdBtnOrange:
							jobSeekingStatus = "2";
							CandidateProfileVO.getInstance().setJob_seeking_status(jobSeekingStatus);
							// Send request for set job seeking status
							sendRequestForJobSeekingStatus(jobSeekingStatus);
							// Set color
							imgProfilePicDot.setImageResource(R.mipmap.menu_dp_orangedot);
							break;
						case R.id.rdBtnRed:
							jobSeekingStatus = "3";
							CandidateProfileVO.getInstance().setJob_seeking_status(jobSeekingStatus);
							// Send request for set job seeking status
							sendRequestForJobSeekingStatus(jobSeekingStatus);
							// Set color
							imgProfilePicDot.setImageResource(R.mipmap.menu_dp_reddot);

							break;
						default:
							break;
					}
				}
			});
		} else {
			if (btnResuCard != null) {
				setButtonSelecte(btnResuCard.getId());
			}
		}
	}

	public static void hideIntroTodo() {
		imgIntroTodo.setVisibility(View.GONE);
	}

	public static void hideInterviewTodo() {
		imgInterviewTodo.setVisibility(View.GONE);
	}

	/**
	 * Fills the candidate drawer from the CandidateProfileVO singleton and does nothing until the
	 * drawer views exist. A new non-empty photo URL is loaded by Picasso into both the drawer and
	 * the profile fragment and clears the cached bitmap. An unchanged URL reuses a bitmap set
	 * through setDrawerProfilePic, if there is one.
	 */
	private void displayCandidateData() {

		CandidateProfileVO candidateProfileVO = CandidateProfileVO.getInstance();

		candidateFirstName = candidateProfileVO.getFirst_name();
		candidateLastName = candidateProfileVO.getLast_name();
		if (txtCandidateName != null) {
			txtCandidateName.setText(candidateFirstName + " " + candidateLastName);

			String jobTitle = SharedPreferenceUtil.getString("jobTitle", "");

			txtJobTitle.setText(jobTitle);
			// Get job seeking status
			jobSeekingStatus = candidateProfileVO.getJob_seeking_status();
			if (jobSeekingStatus == null || jobSeekingStatus.equals("null")) {
				jobSeekingStatus = "";
			}
			// Set color
			if (jobSeekingStatus.equals("1")) {
				rdBtnGreen.setChecked(true);
				imgProfilePicDot.setImageResource(R.mipmap.menu_dp_greendot);
			} else if (jobSeekingStatus.equals("2")) {
				rdBtnOrange.setChecked(true);
				imgProfilePicDot.setImageResource(R.mipmap.menu_dp_orangedot);
			} else if (jobSeekingStatus.equals("3")) {
				rdBtnRed.setChecked(true);
				imgProfilePicDot.setImageResource(R.mipmap.menu_dp_reddot);
			}

			profilePicUrl = candidateProfileVO.getPhoto();

			// Set image url
			if (!lastImageUrl.equals(profilePicUrl)) {
				// An empty URL leaves the current image and lastImageUrl unchanged.
				if (!profilePicUrl.equals("")) {
					// Set profile image for this candidate
					Picasso.with(mContext)
							.load(profilePicUrl)
							.transform(new RoundImageWithoutBorder(0,
									ContextCompat.getDrawable(mContext, R.mipmap.signup_avatar), 0, false))
							.placeholder(R.mipmap.signup_avatar)
							.into(imgProfilePic);
					Picasso.with(mContext)
							.load(profilePicUrl)
							.transform(new RoundImageWithoutBorder(0,
									ContextCompat.getDrawable(mContext, R.mipmap.signup_avatar), 0, false))
							.placeholder(R.mipmap.signup_avatar)
							.into(CandidateProfileFragment.imgProfilePic);

					lastImageUrl = profilePicUrl;
					bitmapCandidateProfilePic = null;
				}
			} else {
				// bitmap for display in cnadidate profile fragment imageview
				if (bitmapCandidateProfilePic != null) {
					// Set profile image for this candidate
					imgProfilePic.setImageBitmap(bitmapCandidateProfilePic);
					// The drawable was set from a bitmap on the line above, so the BitmapDrawable
					// cast holds here.
					CandidateProfileFragment.setCandidateProfilePic(((BitmapDrawable) imgProfilePic.getDrawable()).getBitmap());
				}
			}
		}
	}

	/**
	 * Both getters require the view to hold a BitmapDrawable at the moment of the call; any other
	 * drawable type throws ClassCastException.
	 */
	public static Bitmap getProfilePicForDisplay() {
		return ((BitmapDrawable) imgProfilePic.getDrawable()).getBitmap();
	}

	public static Bitmap getProfilePicForDisplayCompany() {
		return ((BitmapDrawable) imgViewCompanyLogo.getDrawable()).getBitmap();
	}

	/**
	 * Set candidate stored data.
	 */
	private void setCandidateStoredData() {
		if (txtCandidateName != null) {
			txtCandidateName.setText(candidateFirstName + " " + candidateLastName);

			String jobTitle = SharedPreferenceUtil.getString("jobTitle", "");

			txtJobTitle.setText(jobTitle);
			// Set color
			if (jobSeekingStatus.equals("1")) {
				rdBtnGreen.setChecked(true);
				imgProfilePicDot.setImageResource(R.mipmap.menu_dp_greendot);

			} else if (jobSeekingStatus.equals("2")) {
				rdBtnOrange.setChecked(true);
				imgProfilePicDot.setImageResource(R.mipmap.menu_dp_orangedot);
			} else if (jobSeekingStatus.equals("3")) {
				rdBtnRed.setChecked(true);
				imgProfilePicDot.setImageResource(R.mipmap.menu_dp_reddot);

			}
			// Pass drawer profile picture to profile fragment
			CandidateProfileFragment.setCandidateProfilePic(((BitmapDrawable) imgProfilePic.getDrawable()).getBitmap());

		}
	}

	/**
	 * Keeps the original bitmap, makes a circular copy sized to the logo placeholder through
	 * transform, and shows the copy in the employer drawer, which must already have been built.
	 */
	public static void setCompanyLogo(Bitmap bitmap) {
		bitmapCompnyProfilePiBig = bitmap;
		bitmapCompnyProfilePic = transform(bitmap);
		imgViewCompanyLogo.setImageBitmap(bitmapCompnyProfilePic);
	}

	@Override
	public void onBackPressed() {

		if (isBackPressAllow) {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View view) {
		// Prevent double click
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (view.getId()) {

			case R.id.btnCompanyDetail:
				// Check if this button is already clicked or not
				if (menuBtnSelectedId != R.id.btnCompanyDetail) {
					CompanyDetailsFragment companyDetailsFragment = new CompanyDetailsFragment();
					fragmentManager.beginTransaction().replace(R.id.container, companyDetailsFragment).commit();
					setButtonSelecte(btnCompanyDetail.getId());
				}
				menuBtnSelectedId = R.id.btnCompanyDetail;
				// Handle menu button open close
				handleDrawrOpenClose();
				break;
			case R.id.btnCompanyProfile:
				// Check if this button is already clicked or not
				if (menuBtnSelectedId != R.id.btnCompanyProfile) {
					CompanyProfileFragment companyProfileFragment = new CompanyProfileFragment();
					fragmentManager.beginTransaction().replace(R.id.container, companyProfileFragment).commit();
					setButtonSelecte(btnCompanyProfile.getId());
				}
				menuBtnSelectedId = R.id.btnCompanyProfile;
				// Handle menu button open close
				handleDrawrOpenClose();
				break;
			case R.id.btnPositionSearch:
				// Check if this button is already clicked or not
				if (menuBtnSelectedId != R.id.btnPositionSearch) {
					PositionSearchFragment positionSearchFragment = new PositionSearchFragment();
					fragmentManager.beginTransaction().replace(R.id.container, positionSearchFragment).commit();
					setButtonSelecte(btnPositionSearch.getId());
				}
				menuBtnSelectedId = R.id.btnPositionSearch;
				// Handle menu button open close
				handleDrawrOpenClose();
				break;

			case R.id.btnNeedHelpEmployer:
				// Handle menu button open close
				handleDrawrOpenClose();
				sendEmailForHelp();
				break;

			case R.id.btnEmployerLogout:
				sendRequestForEmployerLogout();
				break;

			case R.id.btnCreateNewPosition:
				// With fewer than 5 stored positions the create form is pushed on the back stack;
				// from 5 on, a dialog offers to email for more. Example: position 4 opens the form
				// and 5 opens the dialog. The right drawer closes either way.
				if (SharedPreferenceUtil.getInt("position", 0) < 5) {
					fragmentManager.beginTransaction().replace(R.id.container, new CreatePositionFragment()).addToBackStack(null).commit();
				} else {
					showDialogAlertDialog();
				}
				closeRightDrawer();
				break;

			// Unlike the employer buttons, candidate menu buttons always replace the fragment,
			// even when that screen is already shown.
			case R.id.btnResuCard:
				// Set last button clicked to this
				lastMenuBtnSelectedId = R.id.btnResuCard;
				// Create resucard fragment
				Fragment fragment = new CandidateProfileFragment();
				// Replace the fragment in container
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, fragment);
				fragmentTransaction.commit();
				setButtonSelecte(btnResuCard.getId());
				// Handle menu button open close
				handleDrawrOpenClose();
				break;
			case R.id.btnShareResuCard:
				// Set last button clicked to this
				lastMenuBtnSelectedId = R.id.btnShareResuCard;
				// Create share resucard fragment
				Fragment shareResucardFragment = new ShareResucardFragment();
				// Replace the fragment in container
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, shareResucardFragment);
				fragmentTransaction.commit();
				setButtonSelecte(btnShareResuCard.getId());
				// Handle menu button open close
				handleDrawrOpenClose();
				break;
			case R.id.btnVideoIntro:
				// Set last button clicked to this
				lastMenuBtnSelectedId = R.id.btnVideoIntro;
				// Create video intro fragment
				Fragment videoIntroFragment = new VideoIntroFragment();
				// Replace the fragment in container
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, videoIntroFragment);
				fragmentTransaction.commit();
				setButtonSelecte(btnVideoIntro.getId());
				// Handle menu button open close
				handleDrawrOpenClose();
				break;
			case R.id.btnVideoInterview:
				// Set last button clicked to this
				lastMenuBtnSelectedId = R.id.btnVideoInterview;
				// Create video interview fragment
				Fragment videoInterviewFragment = new VideoInterviewFragment();
				// Replace the fragment in container
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, videoInterviewFragment);
				fragmentTransaction.commit();
				setButtonSelecte(btnVideoInterview.getId());
				// Handle menu button open close
				handleDrawrOpenClose();
				break;
			case R.id.btnEditResuCard:
				// Set last button clicked to this
				lastMenuBtnSelectedId = R.id.btnEditResuCard;
				// Create edit resucard fragment
				Fragment editResuCardFragment = new EditResucardFragment();
				// Replace the fragment in container
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, editResuCardFragment);
				fragmentTransaction.commit();
				setButtonSelecte(btnEditResuCard.getId());
				// Handle menu button open close
				handleDrawrOpenClose();
				break;
			case R.id.btnMyDetails:
				// Set last button clicked to this
				lastMenuBtnSelectedId = R.id.btnMyDetails;
				// Create my details fragment
				Fragment myDetailsFragment = new CandidateDetailsFragment();
				// Replace the fragment in container
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, myDetailsFragment);
				fragmentTransaction.commit();
				setButtonSelecte(btnMyDetails.getId());
				// Handle menu button open close
				handleDrawrOpenClose();
				break;

			case R.id.btnPreference:
				// Set last button clicked to this
				lastMenuBtnSelectedId = R.id.btnPreference;
				// Create job preference fragment
				Fragment myJobPreferenceFragment = new CandidatePreferenceFragment();
				// Replace the fragment in container
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.container, myJobPreferenceFragment);
				fragmentTransaction.commit();
				setButtonSelecte(btnPreference.getId());
				// Handle menu button open close
				handleDrawrOpenClose();
				break;

			case R.id.btnNeedHelp:
				// Handle menu button open close
				handleDrawrOpenClose();
				sendEmailForHelp();
				break;

			case R.id.btnLogout:
				if (!isBtnClicked) {
					isBtnClicked = true;
					sendRequestForLogout();
				}
				break;

			case R.id.imgProfilePic:
				// Ask for a new profile picture
				PickImage pickImage = new PickImage();
				EventBus.getDefault().post(pickImage);
				break;

			case R.id.imgViewCompanyLogo:
				PickEmployerImage pickEmployerImage = new PickEmployerImage();
				EventBus.getDefault().post(pickEmployerImage);
				break;

		}
	}

	/**
	 * Show dialog
	 */
	private void showDialogAlertDialog() {
		// A non-cancellable dialog: "Email us" dismisses it and opens the mail chooser, "Cancel"
		// only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mContext.getString(R.string.it_looks))
				.setTitle(mContext.getString(R.string.alert_hiya))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.email_us), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						sendEmailForCreateMorePos();
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Send email for creating more positions.
	 */
	private void sendEmailForCreateMorePos() {
		// The message/rfc822 type makes the chooser offer apps that send email, with the recipient
		// and subject filled in.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"helpdesk@support.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.assis_help_subject2));
		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.assis_help2));
		i.setType("message/rfc822");
		startActivity(Intent.createChooser(i, "Choose an Email client :"));
	}

	/**
	 * Caches the bitmap so displayCandidateData can show it again while the photo URL is
	 * unchanged. If the drawer was never built, the exception from the null view is caught and
	 * only the cache is updated.
	 */
	public static void setDrawerProfilePic(Bitmap bitmap) {
		try {
			bitmapCandidateProfilePic = bitmap;
			imgProfilePic.setImageBitmap(bitmapCandidateProfilePic);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param buttonId Select button by button id and deselect others.
	 */
	private void setButtonSelecte(int buttonId) {
		for (Integer id : listBtnIds) {
			Button btn = (Button) findViewById(id);
			if (buttonId == id) {
				btn.setSelected(true);
			} else {
				btn.setSelected(false);
			}
		}
	}

	/**
	 * Loads the font afresh on every call and stores it in the typeface field. EditText is tested
	 * first because it is itself a TextView.
	 */
	private void setTypeface(View view, String fontPath) {
		typeface = Typeface.createFromAsset(getAssets(), fontPath);
		if (view instanceof EditText) {
			((EditText) view).setTypeface(typeface);
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof Button) {
			((Button) view).setTypeface(typeface);
		}
	}

	/**
	 * Send email for help.
	 */
	private void sendEmailForHelp() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"helpdesk@support.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.assis_help));
		i.putExtra(Intent.EXTRA_TEXT, "");
		i.setType("message/rfc822");
		startActivity(Intent.createChooser(i, "Choose an Email client :"));
	}

	/**
	 * Toggle the left drawer.
	 */
	private void handleDrawrOpenClose() {
		try {

			drawertType = 1;

			// Select last button
			if (SharedPreferenceUtil.getBoolean("loggedin", false)) {
				setButtonSelecte(menuBtnSelectedId);
			}

			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				if (scrollViewMenuList != null) {
					scrollViewMenuList.scrollTo(0, 0);
				}
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggle the right drawer.
	 */
	private void handleDrawerRightOpenClose() {
		// 0 makes onDrawerSlide shift the content to the left while the right drawer moves.
		drawertType = 0;
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	@Override
	public void drawerButtonClick() {
		handleDrawrOpenClose();
	}

	private void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	// Set values to candidate drawer menu
	@Override
	public void initCandidateDrawer() {
		// Order matters: the views must be built before setCandidateStoredData writes the cached
		// values. The model values are only applied afterwards, and only when isCandateLoggedIn is
		// false.
		setupCandidateDrawer();
		setCandidateStoredData();
		// Fill values to candidate drawer
		if (!isCandateLoggedIn) {
			displayCandidateData();
		}
	}

	// Set values to employer drawer menu
	@Override
	public void initEmployerDrawer() {
		// Rebuilds the employer menu on every call and closes both drawers so a freshly built
		// screen starts with them shut.
		setupEmployerDrawer();
		// Check if right drawer is open then close
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
		// Check if logged in
		if (SharedPreferenceUtil.getBoolean("loggedin", false)) {
			setEmployerData();
		}

	}

	@Override
	public void initEmployerRightDrawer() {
		// The right drawer is built only for a stored "loggedin" session; otherwise it is left as
		// it was.
		if (SharedPreferenceUtil.getBoolean("loggedin", false)) {
			setEmployerRightDrawer();
			// Check if right drawer is open then close
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		}
	}

	public void closeRightDrawer() {
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Set employer data to navigation drawer left.
	 */
	public static void setEmployerData() {
		// Get employer image
		if (!SharedPreferenceUtil.getString("companylogo", "").equalsIgnoreCase("")) {
			Picasso.with(mContext)
					.load(SharedPreferenceUtil.getString("companylogo", ""))
					.transform(new RoundImageWithoutBorder(0,
							ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo), 0, false))
					.placeholder(R.mipmap.sidebar_upload_logo)
					.resize(ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo).getIntrinsicWidth(),
							ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo).getIntrinsicHeight())
					.into(imgViewCompanyLogo);
		}
		// Set company name, employer name
		txtViewCompanyName.setText(SharedPreferenceUtil.getString("companyname", ""));
		txtViewEmpName.setText(SharedPreferenceUtil.getString("name", ""));
	}

	/**
	 * Send get request to server for logout
	 */
	private void sendRequestForEmployerLogout() {

		// Get network availability
		if (NetworkUtil.isOnline(this)) {
			// Get url
			String url = getString(R.string.base_url) + "logout";
			// Create param name value pair
			HashMap<String, String> param = new HashMap<>();
			param.put("sessionId", SharedPreferenceUtil.getString("empSessionId", ""));
			param.put("user_id", SharedPreferenceUtil.getString("empID", ""));
			param.put("VendorID", SharedPreferenceUtil.getString("vernderid", ""));
			// is_user is "2" for employer logout and "1" for candidate logout; the employer keys
			// and vendor default ("") also differ from the candidate ones.
			param.put("is_user", "2");

			// Get request, 6 marks the employer logout
			HttpRequest httpRequest = new HttpRequest(url, param, 6, this);
			new Thread(httpRequest).start();
		} else {
			showDialogAlertPositiveButton(getString(R.string.network_not_availabel));
		}
	}

	/**
	 * Send get request to server for logout
	 */
	private void sendRequestForLogout() {
		// Get url
		String url = getString(R.string.base_url) + "logout";
		// Create param name value pair
		HashMap<String, String> param = new HashMap<>();
		param.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
		param.put("user_id", SharedPreferenceUtil.getString("userId", ""));
		param.put("VendorID", SharedPreferenceUtil.getString("venderId", "0"));
		param.put("is_user", "1");

		// Get request
		HttpRequest httpRequest = new HttpRequest(url, param, LOGOUT, this);
		new Thread(httpRequest).start();
	}

	/**
	 * Send get request to server for set job seeking status
	 *
	 */
	private void sendRequestForJobSeekingStatus(String status) {
		// set job seeking status
		jobSeekinStatus = status;
		// Get url
		String url = getString(R.string.base_url) + "setjob_seeking_status";
		// Create param name value pair
		HashMap<String, String> param = new HashMap<>();
		param.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
		param.put("user_id", SharedPreferenceUtil.getString("userId", ""));
		param.put("job_seeking_status", status);

		// Get request
		HttpRequest httpRequest = new HttpRequest(url, param, JOB_SEEKING_STATUS, this);
		new Thread(httpRequest).start();
	}

	/**
	 * Send get request to server for get profile info
	 */
	public void sendRequestForGetCandidateData() {
		// Get url
		String url = getString(R.string.base_url) + "get_profile_info";
		// Create param name value pair
		HashMap<String, String> param = new HashMap<>();
		param.put("sessionId", SharedPreferenceUtil.getString("sessionId", ""));
		param.put("user_id", SharedPreferenceUtil.getString("userId", ""));

		// Get request
		HttpRequest httpRequest = new HttpRequest(url, param, GET_PROFILE_INFO, this);
		new Thread(httpRequest).start();
	}

	/**
	 * Show alert dialog
	 *
	 * @param msg
	 */
	private void showDialogAlertPositiveButton(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg)
				.setTitle(getString(R.string.alert_hiya))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onResponse(final String responseString, int requestCode) {
		// Runs before the early returns, so a failed or empty logout reply still lets the user tap
		// logout again.
		if (requestCode == LOGOUT) isBtnClicked = false;
		// A 500 status, read from HttpRequest's static field, drops the reply for every request
		// code.
		if (HttpRequest.statusCode == 500) {
			return;
		} else {
			if (responseString == null) return;
			if (requestCode == LOGOUT) {
				// Log response string
				Log.e("Logout response", responseString);
				try {
					isBtnClicked = false;

					// Local candidate state is cleared before the reply is parsed. If the reply
					// lacks an integer "status", getInt throws and the landing page is not opened,
					// but the clearing has already happened.
					new PubNubUtil().unregisterEmployeeChannels();


					lastMenuBtnSelectedId = 0;
					BaseActivity.isCandateLoggedIn = false;
					jobSeekingStatus = "";
					candidateFirstName = "";
					candidateLastName = "";
					profilePicUrl = "";
					bitmapCandidateProfilePic = null;
					// clear data of editresucard fragment
					CandidateProfileFragment.isIntroVideoAvailable = false;
					CandidateProfileFragment.isInterviewVideoAvailable = false;
					CandidateProfileFragment.candidateSummary = "";
					CandidateVideoVO.destroyInstance();
					SharedPreferenceUtil.putValue("isIntroVideoRecorded", false);
					SharedPreferenceUtil.putValue("isInterviewVideoRecorded", false);
					SharedPreferenceUtil.putValue("is_user", "0");
					SharedPreferenceUtil.putValue("jobTitle", "");
					/** For GCM **/
					SharedPreferenceUtil.putValue("gcmid", "");
					SharedPreferenceUtil.putValue("cannotify", false);

					stopDownloadAndUploadThread();
					clearVideoDirectory();
					clearSocialAuthData();
					clearLastDownloadVideoAndSetAsStale();

					JSONObject jsonObjectResponse = new JSONObject(responseString);
					// The value is read but not compared, so any integer status continues to the
					// landing page.
					jsonObjectResponse.getInt("status");
					// Run handler from main thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Go to landing page
							SharedPreferenceUtil.putValue("isLoggedIn", false);
							Intent intent = new Intent(mContext, LandingPageActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							finish();

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Job seeking status
			else if (requestCode == JOB_SEEKING_STATUS) {
				// Log response string
				Log.e("Job seeking status res:", responseString);
				handler.post(new Runnable() {
					@Override
					public void run() {
						CandidateProfileFragment.changeProfilePicDot(jobSeekinStatus);
					}
				});
			} else if (requestCode == 6) {
				// Handle employer logout response
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObjectResponse = new JSONObject(responseString);
							// Unlike candidate logout, employer state is cleared only when the
							// server returns status 1; other values leave the user on the current
							// screen.
							int status = jsonObjectResponse.getInt("status");
							// If success
							if (status == 1) {
								menuBtnSelectedId = 0;
								new PubNubUtil().unregisterCompanyChannels();

								// Clear matched candidates
								if (CandidateMatchedVO.candidateArrayList != null) {
									CandidateMatchedVO.candidateArrayList.clear();
								}
								SharedPreferenceUtil.putValue("loggedin", false);
								SharedPreferenceUtil.putValue("reg", false);
								SharedPreferenceUtil.putValue("empnotify", false);
								SharedPreferenceUtil.save();

								// Go to landing page
								Intent intent = new Intent(mContext, LandingPageActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else if (requestCode == GET_PROFILE_INFO) {
				// Log response string
				Log.e("Cand. profile info res:", responseString);
				try {

					// Parsing runs here, off the handler; only the drawer refresh and the event
					// post go through the main thread.
					HandleCandidateJsonData.setCandidateProfileDataToModel(new JSONObject(responseString).getJSONObject("response_dict"));

					handler.post(new Runnable() {
						@Override
						public void run() {
							EventBus eventBus = new EventBus();
							displayCandidateData();
							// Trigger event
							EventBus.getDefault().post(CandidateProfileVO.getInstance());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fragments post GetProfileData to ask for a fresh profile fetch.
	 */
	public void onEvent(GetProfileData getProfileData) {
		sendRequestForGetCandidateData();
	}

	// Call this function to close right drawer.
	public void onEvent(CloseRightDrawer closeRightDrawer) {

		closeRightDrawer();
	}


	public interface onCompanyLogo {

		void setCompanyLogo();

	}

	@Override
	public void drawerRightButtonClick() {
		handleDrawerRightOpenClose();
	}

	/**
	 * Resets the upload flags for the intro and the five question videos, clears the recorded
	 * flags, and sets each stored video URL to "stale".
	 */
	private void clearLastDownloadVideoAndSetAsStale() {
		SharedPreferenceUtil.putValue("uploading_intro_video", false);
		SharedPreferenceUtil.putValue("uploading_interview_video_1", false);
		SharedPreferenceUtil.putValue("uploading_interview_video_2", false);
		SharedPreferenceUtil.putValue("uploading_interview_video_3", false);
		SharedPreferenceUtil.putValue("uploading_interview_video_4", false);
		SharedPreferenceUtil.putValue("uploading_interview_video_5", false);

		SharedPreferenceUtil.putValue("isIntroVideoRecorded", false);
		SharedPreferenceUtil.putValue("isInterviewVideoRecorded", false);

		SharedPreferenceUtil.putValue("intro_video_url", "stale");
		SharedPreferenceUtil.putValue("ques1_video_url", "stale");
		SharedPreferenceUtil.putValue("ques2_video_url", "stale");
		SharedPreferenceUtil.putValue("ques3_video_url", "stale");
		SharedPreferenceUtil.putValue("ques4_video_url", "stale");
		SharedPreferenceUtil.putValue("ques5_video_url", "stale");
	}

	/**
	 * Deletes the files inside the Intro and Ques1 to Ques5 folders under the app's external files
	 * directory. The folders themselves stay, a folder that is missing is skipped, and any
	 * exception ends the whole sweep.
	 */
	private void clearVideoDirectory() {
		try {
			// Intro video directory
			File videoIntroDir = new File(getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Intro");
			if (videoIntroDir.isDirectory()) {
				String[] children = videoIntroDir.list();
				for (int i = 0; i < children.length; i++) {
					new File(videoIntroDir, children[i]).delete();
				}
			}
			// Interview question 1 directory
			File videoQues1Dir = new File(getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques1");
			if (videoQues1Dir.isDirectory()) {
				String[] children = videoQues1Dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(videoQues1Dir, children[i]).delete();
				}
			}
			// Interview question 2 directory
			File videoQues2Dir = new File(getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques2");
			if (videoQues2Dir.isDirectory()) {
				String[] children = videoQues2Dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(videoQues2Dir, children[i]).delete();
				}
			}
			// Interview question 3 directory
			File videoQues3Dir = new File(getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques3");
			if (videoQues3Dir.isDirectory()) {
				String[] children = videoQues3Dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(videoQues3Dir, children[i]).delete();
				}
			}
			// Interview question 4 directory
			File videoQues4Dir = new File(getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques4");
			if (videoQues4Dir.isDirectory()) {
				String[] children = videoQues4Dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(videoQues4Dir, children[i]).delete();
				}
			}
			// Interview question 5 directory
			File videoQues5Dir = new File(getExternalFilesDir(null) + File.separator + "Hiya" + File.separator + "Question"
					+ File.separator + "Ques5");
			if (videoQues5Dir.isDirectory()) {
				String[] children = videoQues5Dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(videoQues5Dir, children[i]).delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the stored social-login flags and tokens and then every WebView cookie. API 22 and
	 * later use removeAllCookies with flush; older versions go through CookieSyncManager.
	 */
	private void clearSocialAuthData() {
		SharedPreferenceUtil.putValue("isLoggedInInLinkedIn", false);
		CookieManager.getInstance().setCookie(".twitter.com", "auth_token=''");
		SharedPreferenceUtil.putValue("_auth", false);
		SharedPreferenceUtil.putValue("twitter_access_token", "");
		SharedPreferenceUtil.putValue("twitter_access_token_secret", "");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(mContext);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	/**
	 * Interrupts each tracked download thread and then empties the shared list so no stale thread
	 * stays tracked. Finally it cancels the video upload.
	 */
	private void stopDownloadAndUploadThread() {
		try {
			// Interrupt download thread
			for (Thread t : DownloadManager.list) {
				if (t != null) {
					t.interrupt();
				}
			}
			// Clear download thread list
			DownloadManager.list.clear();
			// Stop upload video
			UploadVideo.cancelUploadingThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregister(boolean isCandidateLogout) {

		String msg = "";
		String hiyaCommon = "hiya_ios";
		String hiyaEmployer = "hiya_emp";
		String hiyaCandidate = "hiya_candidate";
		try {

			// Channels are the shared channel, the role channel, and the user's own channel
			// prefixed "user_" or "emp_" with the stored id.
			String[] pushChannels = isCandidateLogout
					? new String[]{hiyaCommon, hiyaCandidate, "user_" + SharedPreferenceUtil.getString("userId", "")}
					: new String[]{hiyaCommon, hiyaEmployer, "emp_" + SharedPreferenceUtil.getString("empID", "")};

			String fcmToken = SharedPreferenceUtil.getString("PREF_FCM_TOKEN", "");

			// Removal runs asynchronously, and the callback only logs the outcome.
			pubnub.removePushNotificationsFromChannels().deviceId(fcmToken).channels(Arrays.asList(pushChannels)).pushType(PNPushType.GCM).async(new PNCallback<PNPushRemoveChannelResult>() {
				@Override
				public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
					// handle error.
					if (status.isError()) {
						LogUtil.showError("BaseActivity", "Error on push notification" + status.getErrorData());
					} else {
						LogUtil.showError("BaseActivity", "Push notification removed ");
					}
				}
			});
			// Remove FCM token
			SharedPreferenceUtil.putValue("PREF_FCM_TOKEN", "");

			Log.d("Unregister", "unregisterBackground - regId: " + "");
			msg = "Device registered, registration ID=" + "";
		} catch (Exception e) {
			msg = "Error :" + e.getMessage();
			Log.d("unregisterBackground", "Error: " + msg);
		}
		Log.d("unregisterBackground", "AsyncTask completed: " + msg);

	}

	/**
	 * True only when a process whose name equals the package name is at foreground importance. A
	 * null process list, or none matching, gives false.
	 */
	public static boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null) {
				return false;
			}
			final String packageName = mContext.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public void onEvent(LinkedInData linkedInData) {
		Log.e("event bus called", "ok");
	}

	// Dispose of the billing helper and unbind the billing service.
	@Override
	public void onDestroy() {
		// Unregisters from the EventBus and disposes of the billing helper. The service is unbound
		// only while mService is set, so after a disconnect it is not unbound here.
		super.onDestroy();
		Log.d("In App", "Destroying helper.");
		bus.unregister(this);
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	/**
	 * Runs after setup's inventory query. It only logs whether the premium subscription is owned
	 * and never changes stored state.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("Query finished", "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e("Failed", "Failed to query inventory: " + result);
				return;
			}
			Log.d("Success", "Query inventory was successful.");
			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			boolean isPremiumFromPlayStore = inventory.hasPurchase(SKU_PREMIUM);

			if (premiumPurchase != null) {
				String purchaseState = IabHelper
						.getResponseDesc(premiumPurchase.getPurchaseState());
				Log.d("IAB PURCHASE STATE", purchaseState);
			} else {
				Log.d("IAB PURCHASE STATE", "Purchase is null");
			}
			Log.d("IAB", "User is "
					+ (isPremiumFromPlayStore ? "PREMIUM" : "NOT PREMIUM"));
		}
	};

	/**
	 * Scales the source by the smaller of two ratios, draws it through a clamped shader as a
	 * circle of radius getDrawableSize centred on a placeholder-sized bitmap, and returns it.
	 * Example: a 120x120 placeholder and a 600x400 source give ratios 0.2 and 0.3, so the image
	 * becomes 120x80. The circle has centre (60,60) and radius 60, and below row 80 the clamp
	 * repeats the bottom edge pixels.
	 */
	public static Bitmap transform(Bitmap source) {
		Drawable d = ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo);

		// Scale the source to the logo placeholder size
		float scaleWidth = (d.getIntrinsicHeight() / (float) source.getWidth());
		float scaleHeight = (d.getIntrinsicWidth() / (float) source.getHeight());
		float scalingFactor = Math.min(scaleWidth, scaleHeight);
		Matrix m = new Matrix();
		m.postScale(scalingFactor, scalingFactor);

		Bitmap squaredBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);

		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setAntiAlias(true);
		paint.setShader(shader);

		Bitmap output = Bitmap.createBitmap(d.getIntrinsicHeight(), d.getIntrinsicWidth(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		c.drawCircle(d.getIntrinsicHeight() / 2, d.getIntrinsicWidth() / 2, getDrawableSize(), paint);
		return output;
	}

	/**
	 * @return get drawable size for creating bitmap
	 */
	private static int getDrawableSize() {
		Drawable d = ContextCompat.getDrawable(mContext, R.mipmap.sidebar_upload_logo);
		return Math.max((d.getIntrinsicHeight() / 2), (d.getIntrinsicWidth() / 2));
	}

	/**
	 * Every visible EmployerJobCreateFragment or CreatePositionFragment gets onInAppPurchased;
	 * hidden ones are skipped.
	 */
	private void callbackToChildWhileInAppPurchased() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible() && (fragment instanceof EmployerJobCreateFragment)) {
				((EmployerJobCreateFragment) fragment).onInAppPurchased();
			}else if (fragment != null && fragment.isVisible() && (fragment instanceof CreatePositionFragment)) {
				((CreatePositionFragment) fragment).onInAppPurchased();
			}
		}
	}


}
