/*
 * Part of the stand-in server (see StubServer): route maps (the route JSON of each event) and driving directions.
 */
package stubserver;

class RaceInfo {

    static void register() {
    }
}
