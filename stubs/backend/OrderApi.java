package backend;

/**
 * Stand-in endpoints for orders, their transport records and evaluations (the app server can't be had).
 */
class OrderApi {
    static void register(Backend b) {
    }
}
