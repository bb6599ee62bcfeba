/*
 * Feeds raw strings to HehuaRecommListParser.parseJson and inspects the HehuaResultBean it
 * returns, with no server involved. Text that is not JSON becomes ret 800 with a fixed message. A
 * well-formed answer whose banner field has the wrong type keeps ret 0 and all the other sections.
 */
package com.dalrolor.bean.apifactorybean.recomm.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalrolor.bean.HehuaResultBean;
import com.dalrolor.bean.apifactorybean.recomm.HehuaRecommListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page answer: a broken answer is a server error; a broken section leaves only that section out. */
@RunWith(RobolectricTestRunner.class)
public class HehuaRecommListParserTest {

	@Test
	public void answerThatIsNotJsonIsAServerError() {
		HehuaResultBean<HehuaRecommListBean> result = new HehuaRecommListParser().parseJson("<html>502</html>");
		assertEquals(800, result.getRet());
		assertEquals("服务器数据错误", result.getMsg());
	}

	@Test
	public void brokenSectionIsLeftOutAndTheRestKept() {
		// banner holds a string where a list of banners is expected, so only that section comes
		// back null. todaytotal, cate and the empty catedata array still parse.
		HehuaResultBean<HehuaRecommListBean> result = new HehuaRecommListParser().parseJson("{\"ret\":0,\"msg\":\"\",\"data\":"
				+ "{\"banner\":\"none\",\"todaytotal\":\"3\",\"cate\":[{\"cat_id\":\"1\",\"cat_name\":\"母婴\"}],\"catedata\":[]}}");
		assertEquals(0, result.getRet());
		HehuaRecommListBean home = result.getDataBean();
		assertNull(home.getListHehuaIndexBanner());
		assertEquals("3", home.getIndex_todaytotal());
		assertEquals("母婴", home.getListHehuaIndexCate().get(0).getCat_name());
		assertEquals(0, home.getListHehuaIndexCatedataItem().size());
	}
}
