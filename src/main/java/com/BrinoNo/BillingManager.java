/*
 * Wraps the Play Billing client to sell ad removal, two live-share items, two medal packs and one
 * ad-removal subscription. It mirrors what the user owns into static counters and shared
 * preferences. The constructor connects and, once setup succeeds, loads product details, rebuilds
 * ownership from the store and looks for stale pending purchases. checkServerAndUpdatePurchases
 * fills boolean flags from an in-app query and then a nested subscription query, after which
 * updatePurchasesToDevice turns them into stored values and tells the registered listener. New
 * purchases arrive through onPurchasesUpdated, and a successful acknowledge or consume runs the
 * same rebuild again.
 */
package com.BrinoNo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives purchase results from the billing client itself, because the constructor passes this
 * object as the client's listener.
 */
public class BillingManager implements PurchasesUpdatedListener {

	private static final String TAG = "BillingManager";

	protected BillingClient mBillingClient;

	private purchaseStatusChangeListener mPurchaseListener;
	/**
	 * Ownership flags filled from the store queries in checkServerAndUpdatePurchases and turned
	 * into stored counters by updatePurchasesToDevice; each is cleared before its query, so a
	 * purchase the store no longer returns reads as not owned.
	 */
	private boolean isSkuFlag_800;
	private boolean isSkuFlag_subscription_100;
	private boolean isSkuFlag_100;
	private boolean isSkuFlag_120;
	private boolean isSkuFlag_medal_100;
	private boolean isSkuFlag_medal_1000;
	/**
	 * Set true by a successful setup callback and set back to false by the disconnect callback.
	 */
	protected boolean mIsServiceConnected;
	/**
	 * Static, so it is shared by every instance in the process; it holds the token of the last
	 * medal purchase that was credited, so a repeated delivery of that same purchase is not
	 * credited twice.
	 */
	private static String  mPrevPurchaseToken        = "";
	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000; a pending purchase older than this
	 * gets the notice dialog in checkPurchasePending.
	 */
	private final long     PURCHASE_PENDING_WAIT_TIME = 1000*60*60;
	private Activity mActivity;
	private Context  mContext;

	/**
	 * Product IDs. The first five are queried as in-app products and the subscription ID as a
	 * subscription, and every purchase is matched against these strings.
	 */
	private String skuID_800  = "ge_ad_remove_800";
	private String skuID_100  = "gr_live_share_100";
	private String skuID_120  = "gr_live_share_120";
	private String skuID_medal_100  = "gr_medal_reward_100";
	private String skuID_medal_1000  = "gr_medal_reward_1000";
	private String skuID_subscription_100 = "ge_ad_remove_100_subscription";

	/**
	 * These stay null until the matching details query returns that product, and they remain null
	 * if the store does not list it; startPurchaseFlow ignores a null argument.
	 */
	protected SkuDetails skuDetails_800;
	protected SkuDetails skuDetails_100;
	protected SkuDetails skuDetails_120;
	protected SkuDetails skuDetails_medal_100;
	protected SkuDetails skuDetails_medal_1000;
	protected SkuDetails skuDetails_subscription_100;

	/**
	 * Connection setup is asynchronous, so the details fields and ownership flags are only filled
	 * some time after the constructor returns.
	 */
	public BillingManager (final Activity activity, Context context) {
		mActivity = activity;
		mContext = context;
		mIsServiceConnected = false;

		// enablePendingPurchases lets purchases arrive in the PENDING state, which handlePurchase
		// and checkPurchasePending treat separately from completed ones.
		mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished (BillingResult billingResult) {
				// All later queries are issued from this callback because the client serves
				// requests only after setup reports OK; any other result leaves the class with no
				// product details and no refreshed ownership.
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					mIsServiceConnected = true;

					// To get SkuDetails
					List<String> skuList = new ArrayList<>();
					skuList.add(skuID_800);
					skuList.add(skuID_100);
					skuList.add(skuID_120);
					skuList.add(skuID_medal_100);
					skuList.add(skuID_medal_1000);

					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
					// Each returned entry is matched to its field by product ID, and entries with
					// any other ID are ignored.
					mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse (BillingResult billingResult, List<SkuDetails> skuDetailsList) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
								for (SkuDetails skuDetails : skuDetailsList) {
									String sku = skuDetails.getSku();
									String price = skuDetails.getPrice();
									String dollarPrice = skuDetails.getOriginalPrice();

									if (skuID_800.equals(sku))      skuDetails_800 = skuDetails;
									else if (skuID_100.equals(sku)) skuDetails_100 = skuDetails;
									else if (skuID_120.equals(sku)) skuDetails_120 = skuDetails;
									else if (skuID_medal_100.equals(sku)) skuDetails_medal_100 = skuDetails;
									else if (skuID_medal_1000.equals(sku)) skuDetails_medal_1000 = skuDetails;
								}
							}
						}
					});

					// The list is rebuilt for a second query, which must use the SUBS type because
					// subscriptions are not returned by an in-app details query.
					skuList.clear();
					skuList.add(skuID_subscription_100);
					params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
					mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse (BillingResult billingResult, List<SkuDetails> skuDetailsList) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
								for (SkuDetails skuDetails : skuDetailsList) {
									String sku = skuDetails.getSku();
									String price = skuDetails.getPrice();
									String dollarPrice = skuDetails.getOriginalPrice();

									if ( skuID_subscription_100.equals(sku) ) skuDetails_subscription_100 = skuDetails;
								}
							}
						}
					});

					// Both start right after the details requests without waiting for them,
					// because the ownership checks do not need product details.
					checkServerAndUpdatePurchases();
					checkPurchasePending();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				mIsServiceConnected = false;
			}
		});
	}

	/**
	 * Runs on the UI thread, posted from updatePurchasesToDevice. When the bottom banner has been
	 * initialised and the stored ad-removal value equals the purchased value from resources, it
	 * shows a notice whose button recreates the activity, so the screen is rebuilt with the new ad
	 * state. 555 is the default when nothing is stored, the same value updatePurchasesToDevice
	 * writes when ad removal is not owned.
	 */
	private void checkAdRemovePurchaseForReboot() {
		if ( MainActivity.admobBottomBannerAdInitFlag ) {
			if ( SharedPreference.read(SharedPreference.GR_AD_REMOVE_800, Integer.valueOf(555)) ==
					Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)) &&
					! mActivity.isFinishing() ) {
				Log.d(TAG, "##### Notice dialog is not shown issue. ........  : " + cwoodGlobalMethod.isShownFlag);
				cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.ad_remove_purchase_title, R.string.ad_remove_purchase_content, new cwoodGlobalMethod.infoDialogClickListener() {
					@Override
					public void clickFinished () {
						mActivity.recreate();
					}
				});
			}
		}
	}

	/**
	 * Issues two independent queries, in-app and subscription, whose completion order is not
	 * fixed. A purchase still PENDING more than an hour after its purchase time gets a notice, and
	 * once the user closes it the purchase is consumed; a successful consume refreshes ownership
	 * through consumeListener. For example, a purchase made 90 minutes ago gives 5,400,000 ms,
	 * above 3,600,000, so the dialog shows, while one made 30 minutes ago does not.
	 */
	private void checkPurchasePending () {
		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> purchases) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
					for (Purchase purchase : purchases) {
						if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
							long currentTS = System.currentTimeMillis();
							if ( currentTS - purchase.getPurchaseTime() > PURCHASE_PENDING_WAIT_TIME ) {
								// Show pending purchase notice dialog
								cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.purchase_pending_notice_title, R.string.purchase_pending_notice_content, new cwoodGlobalMethod.infoDialogClickListener() {
									@Override
									public void clickFinished () {
										// The purchase is captured from the loop, so each stale
										// pending purchase gets its own dialog and its own
										// consume.
										ConsumeParams consumeParams = ConsumeParams.newBuilder()
												                              .setPurchaseToken(purchase.getPurchaseToken())
												                              .build();
										mBillingClient.consumeAsync(consumeParams, consumeListener);
									}
								});
							}
						}
					}
				}
			}
		});

		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> purchases) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
					for (Purchase purchase : purchases) {
						if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
							long currentTS = System.currentTimeMillis();
							if ( currentTS - purchase.getPurchaseTime() > PURCHASE_PENDING_WAIT_TIME ) {
								// Show pending purchase notice dialog
								cwoodGlobalMethod.infoDialogIndex(mActivity, mContext, R.string.purchase_pending_notice_title, R.string.purchase_pending_notice_content, new cwoodGlobalMethod.infoDialogClickListener() {
									@Override
									public void clickFinished () {
										ConsumeParams consumeParams = ConsumeParams.newBuilder()
												                              .setPurchaseToken(purchase.getPurchaseToken())
												                              .build();
										mBillingClient.consumeAsync(consumeParams, consumeListener);
									}
								});
							}
						}
					}
				}
			}
		});
	}

	/**
	 * The in-app flags are cleared before the asynchronous query, so the result reflects only what
	 * the store returns now. The subscription query starts inside the in-app callback rather than
	 * alongside it, so updatePurchasesToDevice runs once, after both sets of flags are final. If
	 * the in-app query fails, its flags stay false and the subscription query still runs.
	 */
	private void checkServerAndUpdatePurchases () {
		isSkuFlag_medal_1000 = false;
		isSkuFlag_medal_100 = false;
		isSkuFlag_120 = false;
		isSkuFlag_100 = false;
		isSkuFlag_800 = false;
		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> purchaseList) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
					Log.d(TAG, "$$$$$ Number of InApp purchased items inventory : " + purchaseList.size());

					for (Purchase purchase : purchaseList) {
						// A purchase whose signature does not verify against the app key is
						// skipped and counts as not owned.
						if ( ! verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()) ) {
							Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
							continue;
						}
						List<String> skus = purchase.getSkus();
						int purchaseStatus = purchase.getPurchaseState();

						// Only the PURCHASED state counts; a PENDING purchase of the same product
						// leaves its flag false.
						if ( skus.contains(skuID_800) && purchaseStatus == Purchase.PurchaseState.PURCHASED ) {
							isSkuFlag_800 = true;
						}
						if ( skus.contains(skuID_100) && purchaseStatus == Purchase.PurchaseState.PURCHASED ) {
							isSkuFlag_100 = true;
						}
						if ( skus.contains(skuID_120) && purchaseStatus == Purchase.PurchaseState.PURCHASED ) {
							isSkuFlag_120 = true;
						}
						// Owned medal packs are credited during the rebuild too, which covers
						// purchases that were paid for but not yet consumed; the token check in
						// the credit method stops the same purchase arriving twice in a row from
						// being credited twice.
						if ( skus.contains(skuID_medal_100) && purchaseStatus == Purchase.PurchaseState.PURCHASED ) {
							isSkuFlag_medal_100 = true;
							// Update Fire Base's Medal Points
							updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(purchase, 100);
						}
						if ( skus.contains(skuID_medal_1000) && purchaseStatus == Purchase.PurchaseState.PURCHASED ) {
							isSkuFlag_medal_1000 = true;
							// Update Fire Base's Medal Points
							updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(purchase, 1000);
						}

						Log.d(TAG, "##### Purchase Item SkuID  : " + skus);
						Log.d(TAG, "##### Purchase Item Time  \t: " + purchase.getPurchaseTime());
						Log.d(TAG, "##### Purchase Item Status : " + purchase.getPurchaseState());
					}
				}

				// Check if a SUBSCRIPTION item has been purchased on this device
				isSkuFlag_subscription_100 = false;
				// The subscription flag is cleared inside the in-app callback, just before its own
				// query, for the same reason the in-app flags are cleared.
				mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> purchaseList) {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
							Log.d(TAG, "$$$$$ Number of Subscription purchased items inventory : " + purchaseList.size());

							for (Purchase purchase : purchaseList) {
								if ( ! verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()) ) {
									Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
									continue;
								}
								List<String> skus = purchase.getSkus();
								int purchaseStatus = purchase.getPurchaseState();

								if ( skus.contains(skuID_subscription_100) && purchaseStatus == Purchase.PurchaseState.PURCHASED ) {
									isSkuFlag_subscription_100 = true;
								}
							}
						}

						// Called even when the subscription query fails, in which case the
						// subscription flag stays false.
						updatePurchasesToDevice();
					}
				});
			}
		});
	}

	/**
	 * Handles one purchase delivered by onPurchasesUpdated. Unlike the rebuild, it writes the
	 * purchased value directly for each product the purchase contains, so the ad and share state
	 * change at once without waiting for a query.
	 */
	private void handlePurchase (Purchase purchase) {
		if ( ! verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()) ) {
			Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
			return;
		}

		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			List<String> skus = purchase.getSkus();
			if ( skus.contains(skuID_800) ) {
				// The purchased value is the integer held in a resource string;
				// updatePurchasesToDevice and checkAdRemovePurchaseForReboot compare against the
				// same value.
				ImageButtonClickListener.clickCount_inApp800 = Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800));
				SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, ImageButtonClickListener.clickCount_inApp800);
			}
			if ( skus.contains(skuID_100) ) {
				ImageButtonClickListener.clickCount_inApp100 = Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_100));
				SharedPreference.write(SharedPreference.GR_LIVE_SHARE_100, ImageButtonClickListener.clickCount_inApp100);
			}
			if ( skus.contains(skuID_120) ) {
				ImageButtonClickListener.clickCount_inApp120 = Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_120));
				SharedPreference.write(SharedPreference.GR_LIVE_SHARE_120, ImageButtonClickListener.clickCount_inApp120);
			}
			// When the profile manager is null, the medal credit is skipped here and left to the
			// next ownership rebuild, which credits owned medal packs.
			if ( skus.contains(skuID_medal_100) && MainActivity.mFBUserProfileMan != null ) {
				// Update Fire Base's Medal Points
				updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(purchase, 100);
			}
			if ( skus.contains(skuID_medal_1000) && MainActivity.mFBUserProfileMan != null ) {
				// Update Fire Base's Medal Points
				updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay(purchase, 1000);
			}
			// The subscription grants the same ad-removal value as the one-time ad-removal
			// product.
			if ( skus.contains(skuID_subscription_100) ) {
				ImageButtonClickListener.clickCount_inApp800 = Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800));
				SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, ImageButtonClickListener.clickCount_inApp800);
			}

			// Already acknowledged purchases are skipped; a successful acknowledgement triggers
			// checkServerAndUpdatePurchases through acknowledgeListener.
			if ( ! purchase.isAcknowledged() ) {
				AcknowledgePurchaseParams.Builder purchaseACK = AcknowledgePurchaseParams.newBuilder();
				AcknowledgePurchaseParams purchaseACKParams = purchaseACK.setPurchaseToken(purchase.getPurchaseToken()).build();
				mBillingClient.acknowledgePurchase(purchaseACKParams, acknowledgeListener);
			}
		}
		else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
			// A pending purchase grants nothing: the user is only told, and the dialog is skipped
			// if the activity is closing.
			if ( ! mActivity.isFinishing() ) {
				cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.purchase_pending_title, R.string.purchase_pending_content);
			}
		}
	}

	/**
	 * Credits medal_total points once per purchase token and then consumes the purchase. The token
	 * is recorded before the delayed work runs, so a later call with the same token is skipped
	 * whatever the database result. The local point total is raised before the database update,
	 * and the purchase is consumed only in the success callback, so a failed update leaves the
	 * purchase unconsumed and still owned.
	 */
	private void updateMedalPointsInFBDataBaseAndRemoveItemFromGooglePlay (Purchase purchase, final int medal_total) {
		Log.d(TAG, "############### Purchase Time  : " + purchase.getPurchaseTime());

		String purchaseToken = purchase.getPurchaseToken();
		if ( ! mPrevPurchaseToken.equals(purchaseToken) ) {

			// Remember the token so the same purchase is not credited twice
			mPrevPurchaseToken = purchaseToken;
			final Purchase purchaseItem = purchase;
			// The no-argument Handler binds to the calling thread's Looper, so the one-second
			// delay runs on that thread and needs that thread to have a Looper.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					MainActivity.mFBUserCurrPoint += medal_total;
					// To update Fire Base DataBase
					MainActivity.mFBUserProfileMan.userPurchasePointFBUpdate(medal_total, new FirebaseDBUserProfile.billManUpdateListener() {
						@Override
						public void userPurchaseMedalPointFBUpdateSucceed () {
							// Consume the purchase once the points are stored in Fire Base
							ConsumeParams consumeParams = ConsumeParams.newBuilder()
									                              .setPurchaseToken(purchaseItem.getPurchaseToken())
									                              .build();
							// Consuming makes the medal pack buyable again. The success path in
							// consumeListener rebuilds ownership, and the store no longer returns
							// the consumed purchase, so it is not credited again.
							mBillingClient.consumeAsync(consumeParams, consumeListener);

							// The dialog is posted to the UI thread so that it is shown there,
							// whatever thread delivers this callback.
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									if ( ! mActivity.isFinishing() )
										cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.medal_100_purchase_title, R.string.medal_100_purchase_content);
								}
							});
						}

						@Override
						public void userPurchaseMedalPointFBUpdateFailed () {
							// Nothing to do
						}
					});
				}
			}, 1000);
		}
	}

	/**
	 * Registers the listener and starts a fresh ownership rebuild, so the new listener receives
	 * the current ad-removal state when the queries finish.
	 */
	public void setPurchaseListener (purchaseStatusChangeListener changeListener) {
		mPurchaseListener = changeListener;
		checkServerAndUpdatePurchases();
	}

	/**
	 * Receives true when ad removal is owned, through either the one-time product or the
	 * subscription, and false otherwise, once per rebuild.
	 */
	public interface purchaseStatusChangeListener {
		public void adRemoveStatusChanged (boolean flag);
	}

	/**
	 * Turns the ownership flags into counters, stores them, and then reports ad removal. For each
	 * product the counter is the resource value when owned and 555 when not. For example, with
	 * only the subscription owned, the ad-removal counter gets the resource value, both share
	 * counters get 555, and the listener receives true.
	 */
	private void updatePurchasesToDevice () {
		// Set AdRemove flag and update to Shared Preference
		if ( isSkuFlag_800 || isSkuFlag_subscription_100 )
			ImageButtonClickListener.clickCount_inApp800 = Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800));
		else
			ImageButtonClickListener.clickCount_inApp800 = 555;

		if ( isSkuFlag_100 )
			ImageButtonClickListener.clickCount_inApp100 = Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_100));
		else
			ImageButtonClickListener.clickCount_inApp100 = 555;

		if ( isSkuFlag_120 )
			ImageButtonClickListener.clickCount_inApp120 = Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_120));
		else
			ImageButtonClickListener.clickCount_inApp120 = 555;

		// Stored before the ad-removal counter may be replaced below, so the preference always
		// holds either the purchased value or 555.
		SharedPreference.write(SharedPreference.GR_AD_REMOVE_800, ImageButtonClickListener.clickCount_inApp800);
		SharedPreference.write(SharedPreference.GR_LIVE_SHARE_100, ImageButtonClickListener.clickCount_inApp100);
		SharedPreference.write(SharedPreference.GR_LIVE_SHARE_120, ImageButtonClickListener.clickCount_inApp120);

		// The reboot check reads the preference written just above and may show a dialog, so it is
		// posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkAdRemovePurchaseForReboot();
			}
		});

		// Update Device's AdRemove flag
		if ( ImageButtonClickListener.clickCount_inApp800 != Integer.parseInt(mActivity.getResources().getString(R.string.gr_inapp_purchase_800)) ) {
			ImageButtonClickListener.clickCount_inApp800 = MainActivity.mADFreeSessionNum;

			if (mPurchaseListener != null)
				mPurchaseListener.adRemoveStatusChanged(false);
		}
		else {
			if ( mPurchaseListener != null )
				mPurchaseListener.adRemoveStatusChanged(true);
		}
	}

	/**
	 * Verifies that the purchase was signed correctly for this developer's public key.
	 */
	private boolean verifyValidSignature (String signedData, String signature) {
		// Throws instead of returning false when the key resource still contains the marker text,
		// so a build with an unset key fails at its first signature check.
		if ( mActivity.getResources().getString(R.string.ge_inapp_purchase_license_key).contains("CONSTRUCT_YOUR") ) {
			throw new RuntimeException("Please update your app's public key at : BASE_64_ENCODED_PUBLIC_KEY");
		}

		try {
			// The key is read from resources again on each call; an IOException during
			// verification counts as an invalid signature, so the purchase is skipped.
			return BillingSecurity.verifyPurchase(mActivity.getResources().getString(R.string.ge_inapp_purchase_license_key), signedData, signature);
		} catch (IOException e) {
			Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
			return false;
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
		// Only an OK result that carries a list is processed. A user cancel is ignored,
		// already-owned is only logged, and any other response code is dropped without action.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			// User cancelled the purchase flow; nothing to do.
		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// The item is already owned
			Log.e(TAG, "USER purchase error : " + billingResult.getDebugMessage());
			Log.e(TAG, "CAUSED BY ######### : " + billingResult.getResponseCode());
		}
	}

	/**
	 * Does nothing when the details for that product have not been loaded, for example when called
	 * before the details query returns.
	 */
	protected void startPurchaseFlow(SkuDetails skuDetails) {
		if ( skuDetails == null ) return;

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				                                      .setSkuDetails(skuDetails)
				                                      .build();
		// The outcome arrives later through onPurchasesUpdated, not from this call.
		mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
	}

	/**
	 * Shared by every acknowledgement in the class; a success rebuilds ownership, which clears and
	 * refills all flags.
	 */
	AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
		@Override
		public void onAcknowledgePurchaseResponse (BillingResult billingResult) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				// Purchase acknowledged, refresh the purchase state
				checkServerAndUpdatePurchases();
			}
		}
	};

	/**
	 * Shared by every consume in the class. A success rebuilds ownership, and a failure is logged
	 * with its code and message and otherwise left alone.
	 */
	ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
		@Override
		public void onConsumeResponse (BillingResult billingResult, String purchaseToken) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				// Purchase consumed, refresh the purchase state
				checkServerAndUpdatePurchases();
			} else {
				Log.d(TAG, "FINISH ConsumeResponse with ELSE ###################### : " + billingResult.getResponseCode());
				Log.d(TAG, "FINISH ConsumeResponse with ELSE ###################### : " + billingResult.getDebugMessage());
			}

		}
	};

	/**
	 * Consumes all in-app and subscription purchases. This is only to be used for testing!
	 */
	protected void removeAllPurchasesForTestOnly () {
		// Consumes every returned purchase of both types, whatever its state or signature. Each
		// successful consume triggers its own rebuild through consumeListener, so removing several
		// items runs several rebuilds.
		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> purchases) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
					Log.d(TAG, "########### Inventory size : " + purchases.size());

					for (Purchase purchase : purchases) {
						Log.d(TAG, " #### purchase State \t\t\t\t: " + purchase.getPurchaseState());
						Log.d(TAG, " #### purchase Sku \t\t\t\t: " + purchase.getSkus());
						Log.d(TAG, " #### purchase Developer Payload \t: " + purchase.getDeveloperPayload());
						Log.d(TAG, " #### purchase Order ID \t\t\t: " + purchase.getOrderId());
						Log.d(TAG, " #### purchase Package Name \t\t: " + purchase.getPackageName());
						Log.d(TAG, " #### purchase Signature \t\t\t: " + purchase.getSignature());
						Log.d(TAG, " #### purchase Purchase Time \t\t: " + purchase.getPurchaseTime());

						// Consume the purchase
						ConsumeParams consumeParams = ConsumeParams.newBuilder()
								                              .setPurchaseToken(purchase.getPurchaseToken())
								                              .build();
						mBillingClient.consumeAsync(consumeParams, consumeListener);
					}
				}
			}
		});

		// Subscription items
		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> purchases) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
					Log.d(TAG, "########### Inventory size : " + purchases.size());

					for (Purchase purchase : purchases) {
						Log.d(TAG, " #### purchase State \t\t\t\t: " + purchase.getPurchaseState());
						Log.d(TAG, " #### purchase Sku \t\t\t\t: " + purchase.getSkus());
						Log.d(TAG, " #### purchase Developer Payload \t: " + purchase.getDeveloperPayload());
						Log.d(TAG, " #### purchase Order ID \t\t\t: " + purchase.getOrderId());
						Log.d(TAG, " #### purchase Package Name \t\t: " + purchase.getPackageName());
						Log.d(TAG, " #### purchase Signature \t\t\t: " + purchase.getSignature());
						Log.d(TAG, " #### purchase Purchase Time \t\t: " + purchase.getPurchaseTime());

						// Consume the purchase
						ConsumeParams consumeParams = ConsumeParams.newBuilder()
								                              .setPurchaseToken(purchase.getPurchaseToken())
								                              .build();
						mBillingClient.consumeAsync(consumeParams, consumeListener);
					}
				}
			}
		});
	}

	protected void onResume () {

	}
}
