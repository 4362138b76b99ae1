// Does the integration server's part: calls the procedures of PRO_CMNSRV_GetDetails as a message flow would,
// all in one JVM, so the caches behave as they do in one integration server.
// java -cp target/classes example/CallProcedures.java PROCEDURE ARG... [PROCEDURE ARG...]...

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Run with several procedure names and their arguments in one list, so that later calls see what
 * earlier ones cached.
 */
public class CallProcedures {

	public static void main(String[] args) throws Exception {
		Method[] methods = Class.forName("com.jalbenix.iib.commonservices.PRO_CMNSRV_GetDetails").getMethods();
		int i = 0;
		while (i < args.length){
			Method procedure = null;
			for (Method m : methods){
				// With overloads, the last static method of that name wins.
				if (m.getName().equals(args[i]) && Modifier.isStatic(m.getModifiers()))
					procedure = m;
			}
			// The name takes one slot and each parameter one more: "getErrorValue KEY FILE" at i =
			// 0 gives end = 3.
			int end = i + 1 + procedure.getParameterCount();
			// Each string is one argument, so every parameter must be a String.
			Object result = procedure.invoke(null, (Object[]) Arrays.copyOfRange(args, i + 1, end));
			System.out.println(String.join(" ", Arrays.copyOfRange(args, i, end)) + " = " + result);
			i = end;
		}
	}
}
