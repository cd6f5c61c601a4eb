/*
 * Resolves JEval variable names of the form prefix.name by splitting on dots. "lic" names go to
 * the platform verifier's feature lookup, and "app" names go to the application's variables
 * manager. An empty name or unknown prefix falls back to an "Unresolved_" marker string. The
 * shared parse in VariableParserBase reads only the token after the prefix, so "app.a.b" looks up
 * just "a".
 */
package com.rs.xbrl.common.evaluator;

import com.ihr.xbrl.dts.HasVariablesManager;
import com.ihr.xbrl.gui.basic.AppContext;
import com.ihr.xbrl.om.Platform;

import java.util.StringTokenizer;

import net.sourceforge.jeval.VariableResolver;
import net.sourceforge.jeval.function.FunctionException;

/**
 * Implements JEval's variable resolver to handle the substitution of app
 * variables and environment.
 * 
 * 
 */
public class JEvalXBRLVariableResolver implements VariableResolver {

	@Override
	public String resolveVariable(String variable) throws FunctionException {
		// Default for an empty name or unknown prefix, e.g. "env.x" yields "Unresolved_env.x_".
		String result = "Unresolved_" + variable + "_";
		final String SEP = ".";
		StringTokenizer st = new StringTokenizer(variable, SEP);
		if (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Prefix matching ignores case, so "LIC.x" and "lic.x" resolve alike.
			if (token.equalsIgnoreCase("lic")) {
				result = new LicenseVariableParser(st).parse();
			} else if (token.equalsIgnoreCase("app")){
				result = new AppVariableParser(st).parse();
			}
		}
		return result;
	}

	static class LicenseVariableParser extends VariableParserBase {
		public LicenseVariableParser(StringTokenizer st) {
			super(st);
		}

		protected String getVarValue(String varName) throws Exception {
			return Platform.getVerifier().getFeature(varName);
		}
	}

	static class AppVariableParser extends VariableParserBase {
		public AppVariableParser(StringTokenizer st) {
			super(st);
		}

		protected String getVarValue(String varName) throws Exception {
			Object app = AppContext.getApplication();
			// The exception thrown below makes parse return "Error_" plus the name when the
			// application has no variables manager, while a missing variable returns null instead.
			if (app instanceof HasVariablesManager) {
				Object o = ((HasVariablesManager) app).getVariablesManager().get(
						varName);
				if (o != null)
					return o.toString();
				else
					return null;
			} else
				throw new Exception();

		}
	}

	static abstract class VariableParserBase {
		private StringTokenizer st;

		public VariableParserBase(StringTokenizer st) {
			this.st = st;
		}

		public String parse() {
			// Placeholder for a bare prefix, e.g. "app" alone yields "Unresolved_No_referece".
			String varName = "No_referece";

			if (st.hasMoreTokens()) {
				varName = st.nextToken();
				try {
					// A null from getVarValue is returned as is, so the resolver itself can yield
					// null.
					return getVarValue(varName);
				} catch (Exception e) {
					// Any lookup failure becomes a marker string rather than an exception, e.g.
					// "Error_x" for "app.x".
					return "Error_" + varName;
				}

			}
			return "Unresolved_" + varName;
		}

		protected abstract String getVarValue(String varName) throws Exception;

	}
}
