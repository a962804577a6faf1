/*
 * Declares one call sending a title and a message to /notifyAdminOfSomething.
 */
package c.e.a.api;

import i.d_2;
import i.h0.f_2;
import i.h0.i_2;

import okhttp3.ResponseBody;

public interface AdminNotifier {

    @f_2("/notifyAdminOfSomething")
    d_2<ResponseBody> sendNotification(@i_2("title") String title, @i_2("message") String message);
}
