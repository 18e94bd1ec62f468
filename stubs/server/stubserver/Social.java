/*
 * Part of the stand-in server (see StubServer): the social feeds, news and gallery.
 */
package stubserver;

class Social {

    static void register() {
    }
}
