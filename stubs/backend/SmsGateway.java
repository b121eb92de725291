package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SMS gateway, which can't be had: instead of texting a code it keeps the last code sent to
 * each phone for each business type (00 register, 01 password reset, 04 gift exchange), for the server to
 * check and for a test to read.
 */
public class SmsGateway {
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Texts a new 6-digit code; gives the code sent. */
    public synchronized String send(String phone, String busType) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(busType + ":" + phone, code);
        return code;
    }

    /** The last code texted to this phone for this business type, or null. */
    public synchronized String lastCode(String phone, String busType) {
        return codes.get(busType + ":" + phone);
    }

    public boolean check(String phone, String busType, String code) {
        return code != null && code.equals(lastCode(phone, busType));
    }
}
