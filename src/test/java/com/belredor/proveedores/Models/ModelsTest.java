/*
 * Robolectric tests of the models' JSON parsing and caching. Fixtures built from JSON text check
 * that User, Estimate and EstProvider read nested arrays into lists of child models, map keys onto
 * differently named fields (provider_pictures to provider_images, city_name to city) and parse
 * created_at into a Date. The last test stores a User and a list of Estimates through their
 * default caches on the Robolectric application, reads them back whole, then removes them.
 */
package com.belredor.proveedores.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /** 2020-01-31 18:05:00 GMT */
    private static final long JAN_31_2020_1805_GMT = 1580493900000L;

    /**
     * No updated_at key is given, so the parser must leave that field null; the business balance
     * is negative to check that the sign is kept.
     */
    private static User user() throws Exception {
        return new User(new JSONObject("{\"id\":42,\"name\":\"Ana\",\"is_provider\":true,"
                + "\"created_at\":\"2020-01-31 18:05:00\","
                + "\"business\":[{\"id\":5,\"name\":\"Pinturas Ana\",\"balance\":-150}],"
                + "\"achievements\":[{\"id\":1,\"name\":\"Puntual\"},{\"id\":2,\"name\":\"Cinco estrellas\"}],"
                + "\"provider_pictures\":[{\"id\":9,\"image_src\":\"a.jpg\"}],"
                + "\"card_ids\":[{\"id\":3,\"image_src\":\"ine.jpg\"}]}"));
    }

    /**
     * The classes hold their own subclasses, separate from the top-level subclasses array, and the
     * keys tier_cost, class_name and service_name land in tier_price, classe and service.
     */
    private static Estimate estimate() throws Exception {
        return new Estimate(new JSONObject("{\"id\":11,\"latitude\":19.4,\"longitude\":-99.1,"
                + "\"created_at\":\"2020-01-31 18:05:00\",\"city_name\":\"Puebla\","
                + "\"images\":[{\"id\":1,\"image_src\":\"wall.jpg\"}],"
                + "\"classes\":[{\"id\":2,\"name\":\"Interior\",\"tier_cost\":99.5,"
                + "\"subclasses\":[{\"id\":3,\"class_name\":\"Interior\"}]}],"
                + "\"subclasses\":[{\"id\":4,\"name\":\"Muros\",\"service_name\":\"Pintura\"}]}"));
    }

    @Test
    public void userParsesItsNestedLists() throws Exception {
        User user = user();
        assertEquals(42, user.id);
        assertTrue(user.is_provider);
        assertEquals(JAN_31_2020_1805_GMT, user.created_at.getTime());
        assertNull(user.updated_at);
        assertEquals("Pinturas Ana", user.business.get(0).name);
        assertEquals(-150, user.business.get(0).balance);
        assertEquals(Arrays.asList("Puntual", "Cinco estrellas"),
                Arrays.asList(user.achievements.get(0).name, user.achievements.get(1).name));
        assertEquals("a.jpg", user.provider_images.get(0).image_src);
        assertEquals("ine.jpg", user.cards.get(0).image_src);
    }

    @Test
    public void estimateParsesImagesClassesAndSubclasses() throws Exception {
        Estimate estimate = estimate();
        assertEquals(JAN_31_2020_1805_GMT, estimate.created_at.getTime());
        assertEquals("Puebla", estimate.city);
        assertEquals("wall.jpg", estimate.images.get(0).image_src);
        // A delta of 0 demands the exact double.
        assertEquals(99.5, estimate.classes.get(0).tier_price, 0);
        assertEquals("Interior", estimate.classes.get(0).subclasses.get(0).classe);
        assertEquals("Pintura", estimate.subclasses.get(0).service);
        // passes as a Serializable extra, images, classes and subclasses included
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(estimate);
    }

    @Test
    public void estProviderTakesItsStatusNameFromTheTag() throws Exception {
        // A tag_id of 3 must give the status Cotizado, and the nested estimate object becomes the
        // provider's estimate.
        EstProvider provider = new EstProvider(new JSONObject()
                .put("tag_id", 3).put("estimate", new JSONObject().put("id", 11)));
        assertEquals("Cotizado", provider.status_name);
        assertEquals(11, provider.estimate.id);
        // A missing tag_id and an unknown one both give an empty status, not null or an exception.
        assertEquals("", new EstProvider(new JSONObject()).status_name);
        assertEquals("", new EstProvider(new JSONObject().put("tag_id", 7)).status_name);
    }

    @Test
    public void modelsAreCachedAndReadBackWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is cached yet, so getDefault gives null.
        assertNull(User.getDefault(context));

        user().saveAsDefault(context);
        assertTrue(User.hasDefault(context));
        // The cached copy must keep the date and the nested lists, not just the top-level fields.
        User cached = User.getDefault(context);
        assertEquals(42, cached.id);
        assertEquals(JAN_31_2020_1805_GMT, cached.created_at.getTime());
        assertEquals("Pinturas Ana", cached.business.get(0).name);
        assertEquals("Cinco estrellas", cached.achievements.get(1).name);
        // Removing clears both hasDefault and getDefault.
        User.removeDefault(context);
        assertFalse(User.hasDefault(context));
        assertNull(User.getDefault(context));

        Estimate.saveDefaultArray(new ArrayList<>(Arrays.asList(estimate())), context);
        ArrayList<Estimate> estimates = Estimate.getDefaultArray(context);
        assertEquals(1, estimates.size());
        assertEquals("Interior", estimates.get(0).classes.get(0).subclasses.get(0).classe);
        // An estimate with only an id must still cache and read back, with its latitude defaulting
        // to 0.0.
        Estimate withoutPlace = new Estimate(new JSONObject().put("id", 12));
        withoutPlace.saveAsDefault(context);
        Estimate.saveDefaultArray(new ArrayList<>(Arrays.asList(withoutPlace)), context);
        assertEquals(0.0, Estimate.getDefaultArray(context).get(0).latitude, 0);
        Estimate.removeDefaultArray(context);
        assertFalse(Estimate.hasDefaultArray(context));
        assertNull(Estimate.getDefaultArray(context));
    }
}
