/*
 * Tests the wallet, the withdrawal form and the withdrawal-account editor, both in the newer
 * screens under account.can and in the older ones under account.wallet. Each test signs in with
 * its own account number, opens the wallet through XioRouter or an explicit intent, and drives it
 * by setting text and clicking views, with run letting replies and animations finish after each
 * action. Setup and checks outside the screens go straight through AccountRepository's suspend
 * functions via call, which blocks on a coroutine and returns the data of a successful APIResult.
 * Dialogs, toasts and started intents are read from AppHost and Robolectric shadows.
 */
package cn.briletia.gumpert.xio.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.account.api.AccountRepository;
import cn.briletia.gumpert.common.base.BaseViewModel;
import cn.briletia.gumpert.common.model.APIResult;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.model.beans.WalletInfo;
import cn.briletia.gumpert.main.model.beans.WithdrawalInfo;
import cn.briletia.gumpert.main.ui.account.can.WalletActivity;
import cn.briletia.gumpert.main.ui.account.can.WithdrawalActivity;
import cn.briletia.gumpert.main.ui.account.can.WithdrawalViewModel;
import cn.briletia.gumpert.main.ui.account.wallet.EditWithdrawalAccountActivity;
import cn.briletia.gumpert.main.ui.web.WebActivity;
import cn.briletia.gumpert.main.utils.XioRouter;
import cn.briletia.gumpert.umeng.WeiXinLoginEvent;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.Session;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.lang.reflect.Field;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: the wallet, withdrawal and the withdrawal account, in both versions of the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WalletTest {

    /** Replies arrive, then time passes for the refresh header's animations, as on a device. */
    private static void run(AppHost host) {
        // settle lets the backend replies arrive; step then moves time on for the refresh header's
        // animations.
        host.settle();
        host.step();
    }

    /** Calls the app's own repository directly, for a step outside the screen under test. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T call(Function1<Continuation, Object> request) {
        try {
            // runBlocking's block hands its continuation to the request, so a Kotlin suspend
            // function is called from Java and waited for.
            Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> request.invoke(cont));
            // Any result other than APIResult.Success fails the cast, so a refused setup call
            // fails the test here.
            return ((APIResult.Success<T>) result).getData();
        } catch (InterruptedException e) {
            // runBlocking may throw InterruptedException; it is rethrown unchecked so callers need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh AppHost is created before routing from the application context so the opened wallet
     * becomes its top activity; run lets the wallet's data load.
     */
    private static AppHost openWallet() {
        AppHost host = new AppHost();
        XioRouter.INSTANCE.go(RuntimeEnvironment.getApplication(), "briletia://wallet");
        run(host);
        return host;
    }

    private static List<String> texts(AppHost host) {
        return AppHost.visibleTexts(host.top().getWindow().getDecorView());
    }

    private static void click(AppHost host, int id) {
        host.top().findViewById(id).performClick();
        run(host);
    }

    /**
     * Only sets the text; the click that follows runs the looper.
     */
    private static void type(AppHost host, int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    private static int count(AppHost host, int id) {
        return ((RecyclerView) host.top().findViewById(id)).getAdapter().getItemCount();
    }

    /** Types into the account editor on top and saves; the editor closes with the new account. */
    private static void saveAccount(AppHost host, String name, String account) {
        // Asserting the editor first makes a wrong screen fail here instead of at findViewById.
        assertEquals(EditWithdrawalAccountActivity.class, host.top().getClass());
        type(host, R.id.et_name, name);
        type(host, R.id.et_account, account);
        click(host, R.id.btn_bind);
    }

    private static void submit(AppHost host, String amount) {
        type(host, R.id.et_withdrawal_amount, amount);
        click(host, R.id.tv_request_withdrawal);
    }

    @Test
    public void withdrawalIsSubmittedAndTheWalletShowsItsRecordAndBalance() {
        Session.signIn("13713130001");
        // The account is bound before the wallet opens so the form already shows it.
        call(cont -> AccountRepository.INSTANCE.addWithdrawalAccount("张三", "zs1301@example.com", cont));
        AppHost host = openWallet();
        assertEquals(WalletActivity.class, host.top().getClass());
        List<String> wallet = texts(host);
        assertTrue(wallet.toString(), wallet.containsAll(List.of("¥88.5", "12.3", "55.5", "订单返现-无线蓝牙耳机")));
        assertTrue(wallet.stream().anyMatch(t -> t.startsWith("1. 单次提现不低于1元")));

        click(host, R.id.btn_withdrawal);
        assertEquals(WithdrawalActivity.class, host.top().getClass());
        List<String> form = texts(host);
        assertTrue(form.toString(), form.containsAll(List.of("¥88.5", "支付宝账号：zs1301@example.com", "1", "5", "10", "100")));
        // Submitting 10 must produce exactly one dialog, the confirmation.
        submit(host, "10");
        List<Dialog> dialogs = AppHost.shownDialogs();
        assertEquals(1, dialogs.size());
        assertTrue(AppHost.visibleTexts(dialogs.get(0).getWindow().getDecorView()).contains("提现申请已提交"));

        // Confirming returns to the wallet, which now lists one withdrawal and shows the balance
        // 88.5 minus 10, that is 78.5.
        dialogs.get(0).findViewById(R.id.btn_ok).performClick();
        run(host);
        assertEquals(WalletActivity.class, host.top().getClass());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.rv_withdrawal).getVisibility());
        assertEquals(1, count(host, R.id.rv_withdrawal));
        wallet = texts(host);
        assertTrue(wallet.toString(), wallet.containsAll(List.of("¥78.5", "提现到支付宝", "审核中")));
    }

    @Test
    public void accountIsBoundFromTheWithdrawalFormEditedAndARefusalShowsItsMessage() throws Exception {
        Session.signIn("13713130002");
        AppHost host = openWallet();
        click(host, R.id.btn_withdrawal);
        // No account line is shown before an account is bound.
        assertFalse(texts(host).stream().anyMatch(t -> t.startsWith("支付宝账号")));
        // Without an account the submit is stopped with a toast and opens the editor, which
        // saveAccount checks is on top; saving returns to the form with the new account.
        submit(host, "10");
        assertEquals("请先绑定提现账户", ShadowToast.getTextOfLatestToast());
        saveAccount(host, "李四", "ls1302@example.com");
        assertEquals(WithdrawalActivity.class, host.top().getClass());
        assertTrue(texts(host).contains("支付宝账号：ls1302@example.com"));

        // Clicking the account line reopens the editor; the edited number must show on the form
        // and be stored by the backend, as getWallet confirms.
        click(host, R.id.tv_alipay_account);
        saveAccount(host, "李四", "ls-new@example.com");
        assertTrue(texts(host).contains("支付宝账号：ls-new@example.com"));
        WalletInfo info = call(AccountRepository.INSTANCE::getWallet);
        assertEquals("ls-new@example.com", info.getRc_account().getAccount_number());

        // The balance drops behind the form's back: the backend refuses, the form says why.
        call(cont -> AccountRepository.INSTANCE.withdraw(80f, "zfb", info.getRc_account().getId(), cont));
        submit(host, "10");
        assertEquals("余额不足，最多可提现8.50元", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.shownDialogs().isEmpty());
        assertEquals(WithdrawalActivity.class, host.top().getClass());
        // The account offers WeChat too; its bind link hands the request to the WeChat SDK.
        assertTrue(texts(host).contains("绑定微信账号"));
        // The form stays on top: the bind link hands off to the WeChat SDK without starting an
        // activity.
        click(host, R.id.tv_bind_wxPay);
        assertEquals(WithdrawalActivity.class, host.top().getClass());
        // WeChat answers, the backend refuses its code: the form is told of the failure
        WithdrawalViewModel model = new ViewModelProvider((WithdrawalActivity) host.top()).get(WithdrawalViewModel.class);
        // Reads the private _weixinState by reflection so the posted event carries the state the
        // form's own request used.
        Field state = WithdrawalViewModel.class.getDeclaredField("_weixinState");
        state.setAccessible(true);
        LiveEventBus.get(WeiXinLoginEvent.class).post(new WeiXinLoginEvent((String) state.get(model), "", 0));
        run(host);
        assertEquals("微信授权失败，请重试", ShadowToast.getTextOfLatestToast());
        // The refused code also leaves the model in its error state.
        assertEquals(BaseViewModel.UiState.IS_ERROR, model.getUiState().getValue());
    }

    @Test
    public void confirmationOutlivesTheFormBeingRecreated() {
        Session.signIn("13713130006");
        call(cont -> AccountRepository.INSTANCE.addWithdrawalAccount("赵六", "zl1306@example.com", cont));
        AppHost host = openWallet();
        click(host, R.id.btn_withdrawal);
        submit(host, "10");
        // Recreating right after the submit must not lose the confirmation; the last shown dialog
        // is taken, since the one from before recreation may still be listed.
        host.recreate();
        List<Dialog> dialogs = AppHost.shownDialogs();
        Dialog shown = dialogs.get(dialogs.size() - 1);
        assertTrue(AppHost.visibleTexts(shown.getWindow().getDecorView()).contains("提现申请已提交"));
        shown.findViewById(R.id.btn_ok).performClick();
        run(host);
        assertEquals(WalletActivity.class, host.top().getClass());
    }

    @Test
    public void amountChecksRunInOrderAndSendNothing() {
        Session.signIn("13713130003");
        AppHost host = openWallet();
        click(host, R.id.btn_withdrawal);
        // The checks run in this order: an empty amount, one above the balance of 88.5, one below
        // the minimum of 1, then a valid amount with no account bound. ShadowToast.reset makes the
        // latest toast belong to the current submit.
        String[][] cases = {{"", "请输入提现金额"}, {"100", "超过最大可提现金额"}, {"0.5", "最小提现金额1.0元"}, {"10", "请先绑定提现账户"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            submit(host, c[0]);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // The last case opened the account editor.
        assertEquals(EditWithdrawalAccountActivity.class, host.top().getClass());
        // Nothing was sent: the backend holds no withdrawal and the balance is still 88.5.
        WithdrawalInfo records = call(cont -> AccountRepository.INSTANCE.getWithdrawals(1, cont));
        assertTrue(records.getWithdrawals().isEmpty());
        WalletInfo info = call(AccountRepository.INSTANCE::getWallet);
        assertEquals(88.5f, info.getBalance(), 0.001f);
    }

    @Test
    public void recordsPageByTabWithTheirEmptyViewAndRowsOpenTheirTargets() {
        Session.signIn("13713130004");
        AppHost host = openWallet();
        Activity wallet = host.top();
        SmartRefreshLayout refresh = wallet.findViewById(R.id.refresh_layout);
        View empty = wallet.findViewById(R.id.empty_view);
        // The first page holds 10 receipts; loading more adds the 2 remaining, giving 12.
        assertEquals(10, count(host, R.id.rv_receipt));
        assertEquals(View.GONE, empty.getVisibility());
        refresh.autoLoadMore();
        run(host);
        assertEquals(12, count(host, R.id.rv_receipt));

        // This account has no withdrawals, so the withdrawal tab shows the empty view; going back
        // keeps the 12 loaded receipts until a refresh reloads only the first page of 10.
        click(host, R.id.tab_withdrawal);
        assertEquals(View.VISIBLE, empty.getVisibility());
        click(host, R.id.tab_receipt);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(12, count(host, R.id.rv_receipt));
        refresh.autoRefresh();
        run(host);
        assertEquals(10, count(host, R.id.rv_receipt));

        RecyclerView receipts = wallet.findViewById(R.id.rv_receipt);
        receipts.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity reads the intent the row click started, so no run is needed; the
        // row opens a web page for its goods.
        Intent row = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/pages/mall?goods=1", row.getStringExtra("url"));
        // The pending-receipt header opens the mall page itself.
        wallet.findViewById(R.id.immediately_receipt_container).performClick();
        Intent pending = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/pages/mall", pending.getStringExtra("url"));
    }

    @Test
    public void olderWalletShowsTheSameDataAndSubmitsAWithdrawal() {
        Session.signIn("13713130005");
        AppHost host = new AppHost();
        // The older wallet has no route, so it starts by an explicit intent; the fully qualified
        // names keep it apart from the imported newer classes.
        host.start(new Intent(RuntimeEnvironment.getApplication(), cn.briletia.gumpert.main.ui.account.wallet.WalletActivity.class));
        run(host);
        List<String> wallet = texts(host);
        assertTrue(wallet.toString(), wallet.containsAll(List.of("¥88.5", "12.3", "55.5", "订单返现-无线蓝牙耳机")));
        assertEquals(10, count(host, R.id.rv_receipt));

        click(host, R.id.btn_withdrawal);
        assertEquals(cn.briletia.gumpert.main.ui.account.wallet.WithdrawalActivity.class, host.top().getClass());
        // The older form binds through tv_bind_alipay and then shows both the account and the
        // holder's name.
        click(host, R.id.tv_bind_alipay);
        saveAccount(host, "王五", "ww1305@example.com");
        assertTrue(texts(host).containsAll(List.of("ww1305@example.com", "王五")));
        // In the older screens a submit returns straight to the wallet with the new record,
        // without a confirmation dialog.
        submit(host, "10");
        assertEquals(cn.briletia.gumpert.main.ui.account.wallet.WalletActivity.class, host.top().getClass());
        assertEquals(1, count(host, R.id.rv_withdrawal));
        wallet = texts(host);
        assertTrue(wallet.toString(), wallet.containsAll(List.of("¥78.5", "提现到支付宝", "审核中")));
    }
}
