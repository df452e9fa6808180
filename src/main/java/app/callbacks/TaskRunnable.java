/*
 * Runnable that carries one deferred UI or device action. The int kind picks the branch in run(),
 * and that branch casts target and payload to the types it needs. Kind 0 stamps or clears view
 * tags using tag ids read by reflection from a ViewTransition. Kind 1 fills a ChangePlanActivity
 * with purchase and price data. Kind 2 shows a battery reading. Kind 3 saves and connects a
 * cushion device. Any other kind sets a hardware version text. The target and payload must match
 * the kind, or run() throws ClassCastException.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.ViewTransition;

import store.Inventory;
import cn.allenex.ble.cushion.CushionManager;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.model.MessageEvent;
import cn.allenex.flowtime.ui.activity.ChangePlanActivity;
import cn.allenex.flowtime.ui.activity.DeviceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionMessageHandler;
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.view.CommonTextItem;
import cn.allenex.flowtimezh.R;
import cn.allenex.testpull.BatteryCircle;

import com.android.billingclient.api.SkuDetails;

import cn.allenex.ble.BatteryInfo;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

public final class TaskRunnable
implements Runnable {

    /**
     * Selects the branch in run(); values 0 to 3 have their own case and every other value falls
     * to the default branch.
     */
    public final int    kind;
    /**
     * The object acted on; its type depends on kind, and for kind 3 it is the MAC string rather
     * than the activity.
     */
    public final Object target;
    /**
     * Extra data for the action; for kind 3 this holds the activity, swapping the roles used by
     * the other kinds.
     */
    public final Object payload;

    /**
     * Arguments come in the order target, payload, kind, which differs from the order of the
     * fields.
     */
    public TaskRunnable( final Object target, final Object _payload, final int _kind ) {

        this.kind    = _kind;
        this.target  = target;
        this.payload = _payload;
    }

    @Override
    public final void run() {

        switch( this.kind ) {

            case 0 : {

                final ViewTransition mc = ( (ViewTransition) this.target );

                final View[] view = ( (View[]) this.payload );

                // tagOf gives -1 both when the id is unset and when reflection fails, so either
                // case skips stamping. Otherwise each view gets the current System.nanoTime()
                // under that tag id.
                if ( tagOf( mc, "mSetsTag" ) != -1 ) {

                    for( int i = 0; i < view.length; i++ ) {

                        view[i].setTag( tagOf( mc, "mSetsTag" ), System.nanoTime() );
                    }
                }

                // Clearing runs after setting, so if both fields hold the same id, every view ends
                // with a null tag under it.
                if ( tagOf( mc, "mClearsTag" ) != -1 ) {

                    for( int i = 0; i < view.length; i++ ) {

                        view[i].setTag( tagOf( mc, "mClearsTag" ), null );
                    }
                }

                break;
            }

            case 1 : {

                final ChangePlanActivity activity = ( (ChangePlanActivity) this.target );

                final Inventory inventory = ( (Inventory) this.payload );

                // Fails fast with an exception naming the parameter if the activity or inventory
                // is null, before any field is written.
                Intrinsics.checkNotNullParameter( activity, "this$0" );

                Intrinsics.checkNotNullParameter( inventory, "$inventory" );

                activity.inventory = inventory;
                // The lifetime product ids are used both as purchase keys and as SKU keys below,
                // so one id fills two fields.
                activity.lifetimePurchase = inventory.getPurchase( "android_flowtime_lifetime" );
                activity.lifetimePlusPurchase = inventory.getPurchase( "android_flowtime_lifetime_plus" );
                activity.monthSkuDetails = inventory.getSkuDetails( "android_1month_subscription" );
                activity.yearSkuDetails = inventory.getSkuDetails( "android_12months_subscription" );
                activity.lifetimeSkuDetails = inventory.getSkuDetails( "android_flowtime_lifetime" );
                activity.lifetimePlusSkuDetails = inventory.getSkuDetails( "android_flowtime_lifetime_plus" );

                // Each price view changes only when its SKU details were found; otherwise it keeps
                // whatever text it had. For example, a price "9.99" with unit text "year" is shown
                // as "9.99/year".
                if ( activity.yearSkuDetails != null ) {

                    final TextView tvSubYearPrice = (TextView) activity.findViewById( R.id.tv_sub_year_price );

                    final SkuDetails yearSkuDetails = activity.yearSkuDetails;
                    // Re-checks the local copy, since the field could in principle change between
                    // the null test and this read.
                    Intrinsics.checkNotNull( yearSkuDetails );

                    final String priceUnit = activity.getString( R.string.change_plan_unit_year );

                    final StringBuilder priceText = new StringBuilder();
                    priceText.append( yearSkuDetails.getPrice() );
                    priceText.append( '/' );
                    priceText.append( priceUnit );

                    tvSubYearPrice.setText( priceText.toString() );
                }

                if ( activity.monthSkuDetails != null ) {

                    final TextView tvSubMonthPrice = (TextView) activity.findViewById( R.id.tv_sub_month_price );

                    final SkuDetails monthSkuDetails = activity.monthSkuDetails;
                    Intrinsics.checkNotNull( monthSkuDetails );

                    final String priceUnit = activity.getString( R.string.change_plan_unit_month );

                    final StringBuilder priceText = new StringBuilder();
                    priceText.append( monthSkuDetails.getPrice() );
                    priceText.append( '/' );
                    priceText.append( priceUnit );

                    tvSubMonthPrice.setText( priceText.toString() );
                }

                if ( activity.lifetimeSkuDetails != null ) {

                    final TextView tvItemLifetimePrice = (TextView) activity.findViewById( R.id.tv_item_lifetime_price );

                    final SkuDetails skuDetails = activity.lifetimeSkuDetails;
                    Intrinsics.checkNotNull( skuDetails );

                    // Lifetime prices are shown as the bare price string, without the '/' unit
                    // suffix used for subscriptions.
                    tvItemLifetimePrice.setText( String.valueOf( skuDetails.getPrice() ) );
                }

                if ( activity.lifetimePlusSkuDetails != null ) {

                    final TextView tvItemLifetimePlusPrice = (TextView) activity.findViewById( R.id.tv_item_lifetime_plus_price );

                    final SkuDetails skuDetails = activity.lifetimePlusSkuDetails;
                    Intrinsics.checkNotNull( skuDetails );

                    tvItemLifetimePlusPrice.setText( String.valueOf( skuDetails.getPrice() ) );
                }

                break;
            }

            case 2 : {

                final DeviceActivity activity = ( (DeviceActivity) this.target );

                final BatteryInfo battery = ( (BatteryInfo) this.payload );

                Intrinsics.checkNotNullParameter( activity, "this$0" );

                Intrinsics.checkNotNullParameter( battery, "$battery" );

                final BatteryCircle deviceBattery = (BatteryCircle) activity.findViewById( R.id.device_battery );

                // The circle always receives the raw percent, whichever colour and text are chosen
                // below.
                deviceBattery.setPercent( battery.percent );
                // Only 0 to 9 counts as low battery and turns the toolbar red. A negative reading
                // such as -1 or any value of 10 or more takes the green branch.
                if ( battery.percent >= 0 && battery.percent < 10 ) {
                    activity.findViewById( R.id.toolbar_layout )
                            .setBackgroundColor( activity.getThemedColor( R.color.common_function_red, R.color.common_function_red ) );
                    String string = activity.getString( R.string.device_low_battery );
                    Intrinsics.checkNotNullExpressionValue( string, "getString(R.string.device_low_battery)" );
                    deviceBattery.setDescription( string );
                } else {
                    activity.findViewById( R.id.toolbar_layout )
                            .setBackgroundColor( activity.getThemedColor( R.color.common_function_green, R.color.common_function_green ) );
                    // When hours is 0 the minutes fill the template. Otherwise only the hours are
                    // shown and the minutes are dropped, so 2 h 30 min is formatted with 2.
                    if ( battery.hours == 0 ) {
                        String string = activity.getString( R.string.device_min_left );
                        Intrinsics.checkNotNullExpressionValue( string, "getString(R.string.device_min_left)" );

                        final Integer time = battery.minutes;
                        // String.format uses the default locale, so the digits follow the device
                        // language.
                        final String description = String.format( string, new Object[] { time } );
                        Intrinsics.checkNotNullExpressionValue( description, "format(format, *args)" );
                        deviceBattery.setDescription( description );
                    } else {
                        String string2 = activity.getString( R.string.device_time_left );
                        Intrinsics.checkNotNullExpressionValue( string2, "getString(R.string.device_time_left)" );

                        final Integer time = battery.hours;
                        final String description = String.format( string2, new Object[] { time } );
                        Intrinsics.checkNotNullExpressionValue( description, "format(format, *args)" );
                        deviceBattery.setDescription( description );
                    }
                }

                break;
            }

            case 3 : {

                final String mac = ( (String) this.target );

                final DeviceCushionStatusActivity activity = ( (DeviceCushionStatusActivity) this.payload );

                Intrinsics.checkNotNullParameter( mac, "$mac" );

                Intrinsics.checkNotNullParameter( activity, "this$0" );

                // The MAC and the connected-before flag are stored before the UI switches and
                // scanning starts. apply() writes the flag asynchronously.
                AppPreferences.getInstance().setBleCushionMac( mac );
                AppPreferences.getInstance().getEditor().putBoolean( "isConnectCushionBefore", true ).apply();

                activity.showConnectedLayout();
                activity.startBleScan();

                final CushionManager bleDeviceManager =
                        activity.bleDeviceManager;

                // An uninitialised manager raises Kotlin's uninitialised-property exception. The
                // throw null after it is never reached, because the call above always throws.
                if ( bleDeviceManager == null ) {
                    Intrinsics.throwUninitializedPropertyAccessException( "bleDeviceManager" );
                    throw null;
                }

                final DeviceCushionMessageHandler handler = new DeviceCushionMessageHandler( activity );

                // Each run builds a new handler bound to this activity and passes it to connect,
                // with null as the second argument.
                bleDeviceManager.connect( handler, null );

                // An event with message "device connect" and code 0 goes to the default EventBus
                // once connect has returned.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMessage( "device connect" );
                messageEvent.setMessageCode( 0 );

                EventBus.getDefault().post( messageEvent );

                break;
            }

            default : {

                final DeviceInfoActivity activity = ( (DeviceInfoActivity) this.target );

                String version = ( (String) this.payload );

                Intrinsics.checkNotNullParameter( activity, "this$0" );

                Intrinsics.checkNotNullParameter( version, "$version" );

                // The view comes from the activity's cached view lookup rather than findViewById.
                final CommonTextItem itemHardwareVersion =
                        (CommonTextItem) activity.findCachedViewById( R.id.item_hardware_version );

                itemHardwareVersion.setMSubText( version );

                break;
            }
        }
    }

    /** A tag id of the view transition (the library keeps it in a private field); -1 when unset. */
    private static int tagOf( final ViewTransition transition, final String field ) {
        // getDeclaredField searches only ViewTransition itself, and setAccessible is needed
        // because the fields are private.
        try {
            final java.lang.reflect.Field f = ViewTransition.class.getDeclaredField( field );
            f.setAccessible( true );
            return f.getInt( transition );
        } catch ( ReflectiveOperationException e ) {
            // Any reflective failure, such as a missing field or a denied access, maps to -1, the
            // same value as an unset id.
            return -1;
        }
    }
}
