/*
 * Part of the stand-in server (see StubServer): the charity and partners lists.
 */
package stubserver;

class Charity {

    static void register() {
    }
}
