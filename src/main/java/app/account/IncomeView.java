/*
 * Receives a loaded income summary, or an error message to show.
 */
package app.account;

import com.norviza.clubprogram.entiy.my.MyIncomeBean;

import app.view.BaseView;

public interface IncomeView extends BaseView {
    void onIncomeLoaded(MyIncomeBean myIncome);

    void onIncomeError(String msg);
}
