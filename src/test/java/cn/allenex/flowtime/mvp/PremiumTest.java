/*
 * Drives the premium flow against the test backend. The expiry is read through PurchasePresenter.
 * Codes are redeemed by calling the Retrofit service directly, with RedeemCodeObserver reporting
 * into RedeemCodePresenter's view. The single test walks one user through an unknown code, a
 * seeded 30-day code and a second use of that code. After each step it reads the expiry again, so
 * only the accepted code moves it, and only once.
 */
package cn.allenex.flowtime.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.observer.RedeemCodeObserver;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity;
import cn.allenex.flowtime.mvp.model.RedeemCodeEntity;
import cn.allenex.flowtime.mvp.model.RedeemCodeRequestBody;
import cn.allenex.flowtime.mvp.presenter.PurchasePresenter;
import cn.allenex.flowtime.mvp.presenter.RedeemCodePresenter;
import cn.allenex.flowtime.mvp.view.PurchaseView;
import cn.allenex.flowtime.mvp.view.RedeemCodeView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** A new user is unpaid; only a redeem code the run seeded moves the premium expiry. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends BackendTestSupport {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the first entry's expiry, or 0 when the server returns an empty list. An unfilled
     * slot means no answer yet, so await waits for the callback itself and not for a particular
     * value.
     */
    private long premiumExpire() {
        PurchasePresenter presenter = new PurchasePresenter(context);
        presenter.initCompositeDisposable();
        // Typed as Object so the listener can store the generic list; the unchecked cast below
        // recovers it.
        Object[] expires = new Object[1];
        presenter.setView(new PurchaseView() {
            @Override
            public void onGetPremiumExpireSuccess(List<PremiumExpireEntity> list) {
                expires[0] = list;
            }
        });
        presenter.loadPremiumExpire();
        await("premium expiry", () -> expires[0] != null);
        List<PremiumExpireEntity> list = (List<PremiumExpireEntity>) expires[0];
        return list.isEmpty() ? 0 : list.get(0).getExpire();
    }

    /**
     * Returns a two-slot array: index 0 holds "code:msg" on success and index 1 holds the error
     * text. await stops as soon as either slot is set, so callers check which one is filled.
     */
    private String[] redeem(String code) {
        RedeemCodePresenter presenter = new RedeemCodePresenter(context);
        String[] answer = new String[2];
        presenter.setView(new RedeemCodeView() {
            @Override
            public void showRedeemCode(RedeemCodeEntity entity) {
                answer[0] = entity.getCode() + ":" + entity.getMsg();
            }

            @Override
            public void showError(String error) {
                answer[1] = error;
            }
        });
        RedeemCodeRequestBody body = new RedeemCodeRequestBody();
        body.Platform = 2;
        body.RedeemCode = code;
        // Going straight through the service exercises how RedeemCodeObserver maps a response onto
        // showRedeemCode or showError. The call subscribes on the io scheduler and delivers on the
        // main-thread scheduler.
        RetrofitHelper.getInstance(context).createRetrofitService()
                .useRedeemCode(AppPreferences.getInstance().getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RedeemCodeObserver(presenter));
        await("redeem answer", () -> answer[0] != null || answer[1] != null);
        return answer;
    }

    @Test
    public void onlyASeededRedeemCodeGivesPremium() {
        signIn("+8613800000077");
        // A newly signed-in user has no premium entry, so the helper's empty-list branch yields 0.
        assertEquals(0, premiumExpire());

        String[] refused = redeem("NOT-SEEDED");
        // An unseeded code must come back through showError with a message that starts with 400.
        assertTrue(refused[1], refused[1] != null && refused[1].startsWith("400"));
        assertEquals(0, premiumExpire());

        backend.seedRedeemCode("TRIAL-30", 30);
        String[] accepted = redeem("TRIAL-30");
        // A success reports code 0, so the joined text starts with "0:".
        assertTrue(accepted[0], accepted[0] != null && accepted[0].startsWith("0:"));
        long expire = premiumExpire();
        // The bound is 29 × 86 400 000 ms, which is 29 days. A 30-day code passes this with a day
        // of slack for the time between redeeming and checking.
        assertTrue(expire > System.currentTimeMillis() + 29L * 86_400_000L);

        String[] again = redeem("TRIAL-30");
        assertTrue("a code is used once", again[1] != null && again[1].startsWith("400"));
        // The expiry must equal the earlier value exactly, so a refused second use cannot extend
        // premium.
        assertEquals(expire, premiumExpire());
    }
}
