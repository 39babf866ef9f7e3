/*
 * Writes rows through DatabaseHelper and reads them back through its own getters or a greenDAO
 * QueryBuilder. The tests cover oven tasks keyed by device_sn and cavity, stove heads linked to
 * their StoveTask row, oven params listed by sort and id, and function lists that are loaded
 * twice. Every test gets the helper from getInstance with the Robolectric application, so any
 * state the helper keeps is whatever that call hands back.
 */
package com.bravero.basecommom.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravero.basecommom.entity.OvenFunction;
import com.bravero.basecommom.entity.OvenParam;
import com.bravero.basecommom.entity.OvenParamDao;
import com.bravero.basecommom.entity.OvenTask;
import com.bravero.basecommom.entity.PopularFunction;
import com.bravero.basecommom.entity.StoveHead;
import com.bravero.basecommom.entity.StoveTask;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local database keeps device state and the function catalogue under the keys the screens read. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unsaved OvenTask for a key and an optional cavity, always with Celsius set. A null
     * cavity fits ovens whose side is carried in the key suffix.
     */
    private static OvenTask oven(String key, String cavity) {
        OvenTask task = new OvenTask();
        task.setDevice_sn(key);
        task.setOven_cavity(cavity);
        task.setIsUnitC(true);
        return task;
    }

    @Test
    public void tasksAreFoundByDeviceKeyCavityAndSide() {
        // integrated cooker A1: two suffixed ovens and a two-head hob; 48 oven B2: two cavities
        db.insertOvenTask(oven("A1_left", null));
        db.insertOvenTask(oven("A1_right", null));
        db.insertOvenTask(oven("B2", "cavity_left"));
        db.insertOvenTask(oven("B2", "cavity_right"));
        StoveTask stove = new StoveTask();
        stove.setDevice_sn("A1");
        // The row id returned by insertStoveTask is given to each StoveHead as its link to the
        // task. The heads go in with stove_sn 2 first, so the later check that heads.get(0) has
        // stove_sn 1 shows the list does not come back in insertion order.
        long rowId = db.insertStoveTask(stove);
        db.insertStoveHead(new StoveHead(null, "A1", 2, 0, 0, rowId));
        db.insertStoveHead(new StoveHead(null, "A1", 1, 0, 0, rowId));

        // The two-argument lookup tells B2's two cavities apart. updateOvenTask writes the changed
        // fields of the fetched object back to its row.
        OvenTask right = db.getOvenTask("B2", "cavity_right");
        right.setStart(true);
        right.setLast_time(90);
        db.updateOvenTask(right);
        OvenTask left = db.getOvenTask("A1_left");
        left.setCookType(2);
        db.updateOvenTask(left);

        // Every assertion fetches the row again, so it checks stored values. The untouched left
        // cavity still has start false and A1_right still has cookType 0, so each update changed
        // one row only. getOvenTask("A1") returns null because the ovens exist only under suffixed
        // keys.
        assertTrue(db.getOvenTask("B2", "cavity_right").getStart());
        assertEquals(90, db.getOvenTask("B2", "cavity_right").getLast_time());
        assertFalse(db.getOvenTask("B2", "cavity_left").getStart());
        assertEquals(2, db.getOvenTask("A1_left").getCookType());
        assertEquals(0, db.getOvenTask("A1_right").getCookType());
        assertNull(db.getOvenTask("A1"));
        List<StoveHead> heads = db.getStoveTask("A1").getStoveHeads();
        assertEquals(2, heads.size());
        assertEquals(1, heads.get(0).getStove_sn());
    }

    @Test
    public void ovenParamsOfAFunctionComeBackThroughTheQueryBuilder() {
        // Three params go under parent 7: functions 1 and 2 with sort 1, and function 3 with sort
        // 0. Function 3 should therefore lead when the list is ordered by sort.
        for (int functionId = 1; functionId <= 3; functionId++) {
            OvenParam param = new OvenParam();
            param.setParent_id(7);
            param.setFunction_id(functionId);
            param.setSort(functionId == 3 ? 0 : 1);
            param.setContent("{\"id\":" + functionId + "}");
            db.saveOvenParam(param);
        }
        // the screens upsert: reuse the stored id of the same (function_id, parent_id) row
        OvenParam changed = new OvenParam();
        changed.setParent_id(7);
        changed.setFunction_id(2);
        changed.setSort(1);
        changed.setName("changed");
        // unique() returns the single row that matches both conditions. Copying its id onto the
        // new object makes saveOvenParam overwrite function 2's row, and the size check of 3 below
        // shows no fourth row was added.
        QueryBuilder<OvenParam> find = db.getOvenParamDao().queryBuilder();
        find.where(OvenParamDao.Properties.Function_id.eq(2), OvenParamDao.Properties.Parent_id.eq(7));
        changed.setId(find.build().unique().getId());
        db.saveOvenParam(changed);

        QueryBuilder<OvenParam> qb = db.getOvenParamDao().queryBuilder();
        qb.where(OvenParamDao.Properties.Parent_id.eq(7));
        qb.orderAsc(OvenParamDao.Properties.Sort);
        // Ties on sort fall back to descending id. Function 3 (sort 0) comes first. Among sort 1,
        // function 2's row was inserted after function 1's and kept its id when saved again, so
        // the order is 3, 2 ("changed"), 1.
        qb.orderDesc(OvenParamDao.Properties.Id);
        List<OvenParam> params = qb.build().list();

        assertEquals(3, params.size());
        assertEquals(3, params.get(0).getFunction_id());
        assertEquals("changed", params.get(1).getName());
        assertEquals(1, params.get(2).getFunction_id());
    }

    @Test
    public void reloadingTheCommandTreeReplacesTheStoredFunctions() {
        // The same two functions for device 25 are loaded twice, each time with a null id so every
        // insert is a new entity. The test expects only two stored rows afterwards, so a reload
        // must not add duplicates.
        for (int load = 0; load < 2; load++) {
            for (int functionId = 2; functionId >= 1; functionId--) {
                OvenFunction function = new OvenFunction();
                function.setId(null);
                function.setFunction_id(functionId);
                function.setDevice_id(25);
                function.setSort(functionId);
                db.insertOvenFunction(function);
            }
        }

        List<OvenFunction> functions = db.getFunctions(25);
        assertEquals(2, functions.size());
        // The functions are inserted in the order 2 then 1, yet function 1 must come first, which
        // matches its sort value of 1.
        assertEquals(1, functions.get(0).getFunction_id());
    }

    @Test
    public void popularFunctionsAreKeptPerOvenSide() {
        // side.length() gives function id 6 for "_left" and 7 for "_right". The second "_right"
        // save repeats service, function, device id and key, and is expected to count once.
        for (String side : new String[]{"_left", "_right", "_right"}) {
            PopularFunction function = new PopularFunction();
            function.setService_id(5);
            function.setFunction_id(side.length());
            function.setDevice_id("25");
            function.setDevice_sn("A1" + side);
            db.savePopularFunction(function);
        }

        // The one-argument form expects one row for "25_right" and both sides' two rows for plain
        // "25". A side suffix on the id therefore narrows the result.
        assertEquals(1, db.getPopularFunctions("25", "A1_left").size());
        assertEquals(1, db.getPopularFunctions("25_right").size());
        assertEquals(2, db.getPopularFunctions("25").size());
    }
}
