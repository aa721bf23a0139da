package com.hp.autopassj.core.demo;

import static com.hp.autopassj.core.demo.AutopassJDemoConstants.*;

import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The <code>AutopassJDemo</code> class is the console start of the AutopassJ Demo program.
 * It creates {@link AutopassJAPI} from the start options and runs one
 * "-r &lt;AutopassJ Call Reference No.&gt; &lt;Parameters&gt;" command per line of standard input.
 */
public final class AutopassJDemo {

    /** A parameter of a command line: a double-quoted text (group 1) or a word between spaces. */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|[^ ]+");

    private AutopassJDemo() {
    }

    /**
     * Starts the demo: <code>-c &lt;config file&gt; [-cb &lt;class&gt;] [-ls &lt;class&gt; &lt;delay&gt;]
     * [-ss &lt;class&gt; &lt;delay&gt;]</code>. The commands <code>-h</code> and <code>quit</code> are
     * read besides the API calls; <code>quit</code> and the end of the input run API 0.
     *
     * @param args the start options
     * @throws IOException when standard input cannot be read
     */
    public static void main(String[] args) throws IOException {
        // config file, callback class, license scheduler and delay, secret key scheduler and delay
        String[] opt = new String[6];
        for (int i = 0; i < args.length; i++) {
            // Arguments still after this one; an option short of its values falls to the usage
            // branch, so a trailing "-ls MyClass" (left 1, needs 2) exits with FAILURE.
            int left = args.length - i - 1;
            if (CONFIG_FILE_OPT.equals(args[i]) && left >= 1) {
                opt[0] = args[++i];
            } else if (CALLBACK_FILE_OPT.equals(args[i]) && left >= 1) {
                opt[1] = args[++i];
            } else if (LICENSE_SCHEDULER_OPT.equals(args[i]) && left >= 2) {
                opt[2] = args[++i];
                opt[3] = args[++i];
            } else if (SECRET_KEY_SCHEDULER_OPT.equals(args[i]) && left >= 2) {
                opt[4] = args[++i];
                opt[5] = args[++i];
            } else {
                printUsage();
                // The first unrecognised argument ends the program, even after valid options; only
                // "-h" exits with SUCCESS.
                System.exit("-h".equals(args[i]) ? SUCCESS : FAILURE);
            }
        }
        if (opt[0] == null) {
            printUsage();
            System.exit(FAILURE);
        }

        AutopassJAPI api = null;
        try {
            api = new AutopassJAPI(opt[0], opt[1], opt[2], opt[3], opt[4], opt[5]);
        } catch (AutopassJException e) {
            printException(e.getAutopassJErrorDetails());
            System.exit(FAILURE);
        } catch (RuntimeException e) {
            // threads the library started before the failure must not keep the JVM alive
            e.printStackTrace();
            System.exit(FAILURE);
        }

        printAPIUsage();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            run(api, line);
        }
        // End of input runs API 0, just as quit does.
        run(api, QUIT);
    }

    /**
     * Runs one command line: <code>-h</code>, <code>quit</code> (API 0) or
     * <code>-r &lt;API number&gt; &lt;parameters&gt;</code>; empty and comment lines are skipped.
     *
     * @param api the demo API
     * @param line the command line
     */
    static void run(AutopassJAPI api, String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith(HASH) || line.startsWith(EXCL)) {
            return;
        }
        if ("-h".equals(line)) {
            printAPIUsage();
            return;
        }
        if (QUIT.equalsIgnoreCase(line)) {
            // Quit in any letter case becomes the API 0 call and goes through the normal parsing
            // below.
            line = REF + SPACE + EXIT_AUTOPASS;
        }
        // Same layout as runAllAPI: token 0 "-r", token 1 the number, then the parameters. As a shell
        // passes it, a double-quoted parameter (a licence key, say) is one token without its quotes.
        ArrayList<String> tokens = new ArrayList<String>();
        Matcher token = TOKEN.matcher(line);
        while (token.find()) {
            // Group 1 is set only for a quoted token: -r 5 "a b" c gives -r, 5, a b, c. A pair of
            // quotes with nothing between gives an empty token, tabs do not split, and an unclosed
            // quote stays in its word.
            tokens.add(token.group(1) != null ? token.group(1) : token.group());
        }
        int apiNumber = -1;
        // apiNumber stays -1 when the line does not start with REF or has too few tokens;
        // executeAPI still receives it.
        if (tokens.size() > api.m_apiArgReference && REF.equals(tokens.get(0))) {
            apiNumber = StringUtils.getIntegerValue(api.getValue(tokens, api.m_apiArgReference));
        }
        execute(api, apiNumber, tokens);
    }

    /**
     * Runs one API call and prints its errors the way runAllAPI does.
     */
    private static void execute(AutopassJAPI api, int apiNumber, ArrayList<String> tokens) {
        try {
            api.executeAPI(apiNumber, tokens);
        } catch (AutopassJException e) {
            ErrorDetails errorDetails = e.getAutopassJErrorDetails();
            // The not-enough-arguments case is told apart by its message text, so editing that
            // message in the bundle changes which branch runs.
            if (Objects.equals(errorDetails.getCustomMessage(), AutopassJAPI.MESSAGES.getMessage("exception.args.not.enough"))) {
                System.out.println(AutopassJAPI.MESSAGES.getMessage("exception.param.missing"));
                printAPIUsage();
            } else {
                System.out.println(AutopassJAPI.MESSAGES.getMessage("exception.in.call"));
                printException(errorDetails);
            }
        } catch (Exception e) {
            // a date, number or index that does not fit the API: the session goes on
            System.out.println(AutopassJAPI.MESSAGES.getMessage("exception.in.call"));
            System.out.println(e);
        }
    }
}
