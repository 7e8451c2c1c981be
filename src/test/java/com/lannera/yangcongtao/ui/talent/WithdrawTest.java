/*
 * Tests the withdrawal form's SMS-code step and the paged withdrawal history against the store's
 * records for the logged-in user. Both tests open the form from the income screen's withdraw
 * button, which first shows the seeded due title. The form test checks the code button's enabled
 * state, the countdown, a rejected wrong code, an accepted right code and the countdown's reset.
 * The history test adds fourteen withdrawals and pages through all fifteen.
 */
package com.lannera.yangcongtao.ui.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannera.yangcongtao.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import stubserver.Store;

/** Job 22: a withdrawal with its SMS code, and the withdrawal history. */
public class WithdrawTest extends TalentTestBase {

    @Test public void withdrawalRefusesAWrongCodeAndTakesTheRightOne() {
        // The user's withdrawal list is read before and after each submit; it starts with the one
        // seeded withdrawal.
        final List<Store.Withdrawal> withdrawals = user().withdrawals;
        final ApplyWithdrawActivity screen = openWithdraw();
        TextView getCode = (TextView) screen.findViewById(R.id.tv_get_verification_code);
        // The code button stays disabled until both account and amount are filled.
        assertFalse(getCode.isEnabled());
        type(screen, R.id.et_account, "me@example.com");
        type(screen, R.id.et_amount, "20");
        assertTrue(getCode.isEnabled());

        getCode.performClick();
        // Requesting a code disables the button and starts its countdown at 60.
        waitFor(() -> "获取中(60)".equals(text(screen, R.id.tv_get_verification_code)));
        assertFalse(getCode.isEnabled());
        String code = server.store.lastSmsCode(PHONE);

        // Picks a code that cannot match: 111111 when the real code is 000000, otherwise 000000.
        type(screen, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // The rejected submit adds nothing, leaving only the seeded withdrawal.
        assertEquals(1, withdrawals.size());

        type(screen, R.id.et_verification_code, code);
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提现成功".equals(toast()));
        assertEquals(2, withdrawals.size());
        assertEquals("me@example.com", withdrawals.get(1).accountNo);
        // The typed amount 20 is stored as 2000.
        assertEquals(2000, withdrawals.get(1).amount);

        // Running the looper 61 seconds outlasts the 60-step countdown, so the button returns to
        // its first text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test public void historyPagesThroughEveryWithdrawal() {
        Store.User user = user();
        // Fourteen added withdrawals plus the seeded one make 15, more than one page of 10.
        for (int i = 1; i <= 14; i++) {
            Store.Withdrawal w = new Store.Withdrawal();
            w.accountNo = "acc" + i;
            w.amount = i * 100;
            w.time = server.store.now();
            user.withdrawals.add(w);
        }
        ApplyWithdrawActivity screen = openWithdraw();
        toolbarMenu(screen).performClick();
        WithdrawRecordActivity history = next(screen, WithdrawRecordActivity.class);
        final RecyclerView rv = (RecyclerView) history.findViewById(R.id.fragment_recyclerview);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(10 + 1, rv.getAdapter().getItemCount());
        // The newest withdrawal comes first; acc14's stored 1400 is shown as 14.
        assertEquals("支付宝acc14", text(row(rv, 0), R.id.tv_pay_acount));
        assertEquals("14", text(row(rv, 0), R.id.tv_withdraw_sum));

        footer(rv);
        // The second page brings the remaining 5 rows, so 15 withdrawals plus the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 15 + 1);
        assertEquals("支付宝acc4", text(row(rv, 10), R.id.tv_pay_acount));
        // The seeded withdrawal, added before the loop, ends the list at position 14.
        assertEquals("支付宝user@example.com", text(row(rv, 14), R.id.tv_pay_acount));
        footer(rv);
        // A third footer request finds nothing more, so only the footer text changes and the count
        // stays 16.
        waitFor(() -> footer(rv).contains("没有更多了"));
        assertEquals(15 + 1, rv.getAdapter().getItemCount());
    }

    /** From the income screen's withdraw button. */
    private static ApplyWithdrawActivity openWithdraw() {
        MyIncomeActivity income = openIncome();
        income.findViewById(R.id.btn_apply_withdraw).performClick();
        final ApplyWithdrawActivity screen = next(income, ApplyWithdrawActivity.class);
        // The due title arrives from the server after the screen opens, so it is waited for before
        // it is compared.
        waitFor(() -> text(screen, R.id.tv_to_account_time).length() > 0);
        assertEquals(server.store.seed.getAsJsonObject("withdraw_info").get("due_title").getAsString(),
                text(screen, R.id.tv_to_account_time));
        return screen;
    }

    private static void type(ApplyWithdrawActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
