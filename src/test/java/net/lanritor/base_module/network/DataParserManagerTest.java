/*
 * Checks that DataParserManager, once subclassed so it can read its bean type from the type
 * argument, hands a parsed JSON body to onSpecialBean. A body that is not a JSON object reaches
 * onAnalysisErr unchanged and yields no bean.
 */
package net.lanritor.base_module.network;

import static org.junit.Assert.assertEquals;

import net.lanritor.base_module.data.BaseResponseBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** DataParserManager reads its bean type from the subclass and stops at a body that is no JSON object. */
public class DataParserManagerTest {

    @Test
    public void aSubclassGetsItsBeanAndABadBodyOnlyItsError() {
        List<Object> beans = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        // The braces closing this expression make an anonymous subclass, which fixes
        // BaseResponseBean as the type argument the parser reads back.
        DataParserManager<BaseResponseBean> parser = new DataParserManager<BaseResponseBean>(new DataParserManager.CallBack() {
            @Override
            public <T> void onSpecialBean(T specialBean) {
                beans.add(specialBean);
            }

            @Override
            public void onAnalysisErr(String err) {
                errors.add(err);
            }
        }) {};
        parser.onSuccess("{\"code\":0,\"msg\":\"成功\"}", "url");
        assertEquals("成功", ((BaseResponseBean) beans.get(0)).getMsg());
        // An HTML gateway page is not JSON, so only the error callback fires, and the raw body is
        // the message.
        parser.onSuccess("<html>502 Bad Gateway</html>", "url");
        assertEquals(List.of("<html>502 Bad Gateway</html>"), errors);
        // The bean count stays at one, so the bad body produced no bean.
        assertEquals(1, beans.size());
    }
}
