/*
 * Checks the store for an app update through Play Core's AppUpdateManager and starts the matching
 * flow for an activity. checkForUpdate creates a manager, stores it and requests update info
 * asynchronously. handleUpdateInfo shows a restart snackbar if a download is already complete,
 * then launches the immediate or flexible flow. On the flexible path a static install-state
 * listener is swapped in, so a finished download also brings up the snackbar. The snackbar's
 * action completes the update through the stored manager.
 */
package app.settings;

import Kenneth.Currency.R;

import android.app.Activity;
import android.content.IntentSender;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * Drives Play in-app updates. Request code 1 starts the immediate flow; any other code starts
 * the flexible flow and shows a restart snackbar when the download finishes.
 */
public final class AppUpdateHelper {
   public static final AppUpdateHelper.Companion companion = new AppUpdateHelper.Companion(null);
   /**
    * Null until checkForUpdate runs; each use checks it and throws an uninitialized-property
    * exception when it is unset.
    */
   private AppUpdateManager appUpdateManager;
   // The one install-state listener, replaced at each flexible check.
   private static InstallStateUpdatedListener installListener;

   /**
    * Attached to the activity's root decor view, so it needs no layout of its own.
    */
   private final void showUpdateSnackbar(final Activity context) {
      // The snackbar stays until its action is used.
      Snackbar snackbar = Snackbar.make(context.getWindow().getDecorView().getRootView(), R.string.str_download_completed, Snackbar.LENGTH_INDEFINITE).setAction(R.string.str_restart4update, view -> onRestartClick(this, view));
      Intrinsics.checkNotNullExpressionValue(snackbar, "make(context.window.deco…eteUpdate()\n            }");
      snackbar.show();
   }

   /**
    * Asks the stored manager to finish installing the downloaded update.
    */
   private static final void onRestartClick(AppUpdateHelper helper, View view) {
      Intrinsics.checkNotNullParameter(helper, "this$0");
      AppUpdateManager manager = helper.appUpdateManager;
      if (manager == null) {
         Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
      }

      manager.completeUpdate();
   }

   private static final void handleUpdateInfo(final AppUpdateHelper helper, final Activity context, int requestCode, BooleanRef updateLaunched, AppUpdateInfo info) throws IntentSender.SendIntentException {
      Intrinsics.checkNotNullParameter(helper, "this$0");
      Intrinsics.checkNotNullParameter(context, "$context");
      Intrinsics.checkNotNullParameter(updateLaunched, "$updateLaunched");
      // An already downloaded update gets the snackbar regardless of the reported availability.
      if (info.installStatus() == InstallStatus.DOWNLOADED) {
         helper.showUpdateSnackbar(context);
      }

      if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
         // Each flow starts only when the store allows that update type; updateLaunched records
         // that a flow was started.
         if (requestCode == 1) {
            if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
               AppUpdateManager manager = helper.appUpdateManager;
               if (manager == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
               }

               manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, context, requestCode);
               updateLaunched.element = true;
            }
         } else {
            if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
               AppUpdateManager manager = helper.appUpdateManager;
               if (manager == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
               }

               manager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, context, requestCode);
               updateLaunched.element = true;
            }

            // Registered on the flexible path even when that flow is not allowed. Each call
            // replaces the previous listener, so only the latest check's activity is held.
            InstallStateUpdatedListener listener = state -> handleInstallState(helper, context, state);
            AppUpdateManager manager = helper.appUpdateManager;
            if (manager == null) {
               Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
            }

            if (installListener != null) manager.unregisterListener(installListener);
            installListener = listener;
            manager.registerListener(listener);
         }
      }

   }

   /**
    * Reacts only to the DOWNLOADED state; every other state is ignored.
    */
   private static final void handleInstallState(AppUpdateHelper helper, Activity context, InstallState state) {
      Intrinsics.checkNotNullParameter(helper, "this$0");
      Intrinsics.checkNotNullParameter(context, "$context");
      Intrinsics.checkNotNullParameter(state, "it");
      if (state.installStatus() == InstallStatus.DOWNLOADED) {
         helper.showUpdateSnackbar(context);
      }

   }

   /**
    * The flag is returned as it stands when this method returns. updateLaunched is set inside the
    * success listener, whenever the info task completes.
    */
   public final boolean checkForUpdate(Activity context, int requestCode) {
      Intrinsics.checkNotNullParameter(context, "context");
      BooleanRef updateLaunched = new BooleanRef();
      // A new manager per call; the callbacks read the field, so they use whichever manager was
      // stored last.
      AppUpdateManager manager = AppUpdateManagerFactory.create(context);
      Intrinsics.checkNotNullExpressionValue(manager, "create(context)");
      this.appUpdateManager = manager;

      manager.getAppUpdateInfo().addOnSuccessListener(info -> {
         // The store could not start the flow: nothing is launched.
         try {
            handleUpdateInfo(this, context, requestCode, updateLaunched, info);
         } catch (IntentSender.SendIntentException e) {
            // The exception is only printed, and updateLaunched stays false.
            e.printStackTrace();
         }
      });
      return updateLaunched.element;
   }

   /**
    * Has no members; it is built only through the constructor that takes a
    * DefaultConstructorMarker.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
