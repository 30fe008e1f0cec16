package com.dordeno.vivashow.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.db.entity.TemplateEntity;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.personal.IModulePersonalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import db.TemplateDao;

/** Personal page (H7): opened through the personal service, its album lists the user's made videos, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalActivityTest {

    @Test
    public void albumListsMadeVideos() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        TemplateDao records = new TemplateDao(0);
        records.insertOrUpdate(made("Diwali wishes", 1000L));
        records.insertOrUpdate(made("Birthday song", 2000L));

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleServiceMgr.getService(IModulePersonalService.class).startPersonalActivity(home);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), started.getComponent().getClassName());

        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class, started).setup().get();
        RecyclerView album = page.findViewById(R.id.rv_album);
        assertEquals(2, album.getAdapter().getItemCount());
        TextView first = album.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_album_title);
        assertEquals("Birthday song", first.getText().toString());
    }

    private static TemplateEntity made(String title, long time) {
        TemplateEntity entity = new TemplateEntity();
        entity.setTemplateTitle(title);
        entity.setMakeTime(time);
        return entity;
    }
}
