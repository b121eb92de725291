package backend;

/**
 * Stand-in endpoints for the home tab, news, team and system messages (the app server can't be had).
 */
class HomeApi {
    static void register(Backend b) {
    }
}
