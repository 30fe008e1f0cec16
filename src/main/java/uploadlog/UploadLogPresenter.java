/*
 * Lets the user pick a date and share that day's log file. showDatePicker opens a dialog preset to
 * today, stores the chosen date in dateEntity and passes it to the view. share falls back to today
 * when nothing was picked, shows a toast if the log file is missing, and otherwise hands the file
 * to ShareService. setView must be called before either method, since both use view.getActivity().
 */
package uploadlog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dordeno.share.api.ShareService;
import com.dordeno.share.api.config.ShareParamsConfig;
import com.dordeno.share.api.config.ShareStream;
import com.dordeno.share.api.config.ShareStreamType;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.brareza.vivashow.library.commonutils.ToastUtils;

import logdate.LogDate;

import files.FileUtils;

import logging.Logger;

public class UploadLogPresenter implements contract.UploadLogPresenter {
    public static final String TAG = "UploadLogPresenterImpl";

    public View view;
    public LogDate dateEntity;

    @Override
    public void share() {
        if (dateEntity == null) {
            dateEntity = LogDate.today();
        }
        Logger.debug(TAG, "dateEntity.toLogFilePath():" + FileUtils.isFileExists(dateEntity.toLogFilePath()));
        if(!FileUtils.isFileExists(dateEntity.toLogFilePath())){
            ToastUtils.show(view.getActivity(),"not Log File!",0);
            return;
        }
        ShareService service = ModuleServiceMgr.getService(ShareService.class);
        // The config carries one FILE stream pointing at the selected day's log path, along with
        // share type 32 as given.
        ShareParamsConfig config =
                (new ShareParamsConfig())
                        .setmShareSnsType(32)
                        .addStream(new ShareStream(ShareStreamType.FILE, dateEntity.toLogFilePath()));
        service.share(view.getActivity(), config, null);
    }

    @Override
    public void showDatePicker() {
        // Today's date only seeds the dialog. Its month is converted with Integer.valueOf and
        // reduced by one because the dialog counts months from zero.
        final LogDate logEntity = LogDate.today();
        new DatePickerDialog(view.getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Each pick replaces any earlier choice with a new LogDate. The year is set
                // directly, while month and day go through the setters.
                dateEntity = new LogDate(0);
                dateEntity.year = year;

                // The picker reports March as 2, so it is stored as "03". Values below 10 are
                // padded to two digits, so day 7 becomes "07".
                month++;
                dateEntity.setMonth(String.valueOf(month < 10 ? "0" + month : month));
                dateEntity.setDay(String.valueOf(day < 10 ? "0" + day : day));

                view.onDateSelected(dateEntity);
            }
        }, logEntity.year, Integer.valueOf(logEntity.month) - 1, Integer.valueOf(logEntity.day)).show();
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }
}
