package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.CategoryManager;
import com.lorroto.whapp.models.Category;
import com.lorroto.whapp.models.CategoryGroup;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.MenuFragment;
import com.lorroto.whapp.navigation.fragments.intro.IntroWelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import io.realm.Realm;

/** The launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsTheIntroWithoutTopBarThenTheMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof IntroWelcomeFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_wrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_button).getVisibility());

        Helper.SetHasSeenIntro();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
        assertTrue(again.fragments.peek() instanceof MenuFragment);
        assertEquals(View.VISIBLE, again.findViewById(R.id.menu_wrapper).getVisibility());
    }

    @Test
    public void firstLaunchRegistersAnAnonymousConsumerAndStoresCategoriesAndGroups() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Loopers.settle();
        Consumer consumer = Consumer.GetConsumer();
        assertEquals(Consumer.TYPE_ANON, consumer.realmGet$type());
        assertEquals(Helper.GetUUID(),
                TestMyApplication.backend.consumers.get(consumer.realmGet$id()).optString("udid"));

        Category rock = CategoryManager.getInstance().getCategories().get(0);
        assertEquals("Musik: Rock", rock.realmGet$name());
        CategoryGroup group = Realm.getDefaultInstance().where(CategoryGroup.class)
                .equalTo("id", rock.realmGet$groupId()).findFirst();
        assertEquals("Musik", group.realmGet$name());
    }

    @Test
    public void dailyLoginGoesOutOnceADayForAStoredConsumer() {
        BackendServer backend = TestMyApplication.backend;
        int logins = backend.dailyLogins.size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Loopers.settle();
        assertEquals("none before a consumer is stored", logins, backend.dailyLogins.size());

        controller.pause().resume();
        Loopers.settle();
        assertEquals(logins + 1, backend.dailyLogins.size());
        assertEquals(Consumer.GetConsumerId() + "", backend.dailyLogins.get(logins).get("consumer_id"));

        controller.pause().resume();
        Loopers.settle();
        assertEquals(logins + 1, backend.dailyLogins.size());
    }
}
