package com.bellavik.core;

import android.util.Log;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Simple manager to handling two frequent fragment transactions: pop and push
 * fragments.
 */
public class SimpleFragmentManager {

	/**
	 * Log tag
	 */
	protected static String _logTag;
	/**
	 * Fragment manager
	 */
	protected static FragmentManager _fragmentManager;
	/**
	 * Action bar
	 */
	protected static ActionBar _actionBar;
	/**
	 * Container id on the main layout
	 */
	private static int _container = -1;

	/**
	 * Enter animation
	 */
	private static int _enter = -1;
	/**
	 * Exit animation
	 */
	private static int _exit = -1;
	/**
	 * Enter pop animation
	 */
	private static int _popEnter = -1;
	/**
	 * Exit pop animation
	 */
	private static int _popExit = -1;

	/**
	 * Pops the top back stack entry and hides the Up arrow once only the root entry will remain.
	 */
	public static void popFragment() {
		if (_fragmentManager == null) {
			Log.w(_logTag, "Fragment manager is unavailable.");
			return;
		}

		_fragmentManager.popBackStack();
		// popBackStack is asynchronous, so the count still includes the entry being popped: 2
		// before the pop leaves 1, the root.
		if (_actionBar != null && _fragmentManager.getBackStackEntryCount() <= 2)
			_actionBar.setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Pushes a fragment onto the container and the back stack, and shows the Up arrow. All state
	 * here is static, so one container and one manager serve the whole process.
	 */
	public static void pushFragment(Fragment fragment) {
		if (_container == -1) {
			Log.w(_logTag, "Container has not been set.");
			return;
		}
		if (_fragmentManager == null) {
			Log.w(_logTag, "Fragment manager is unavailable.");
			return;
		}

		// The push is also skipped when the new fragment's class extends the class of the fragment
		// already shown.
		Fragment fragmentCurrent = _fragmentManager.findFragmentById(_container);

		// Nothing to do if the container already shows a fragment of this type
		if (fragmentCurrent != null && fragmentCurrent.getClass().isAssignableFrom(fragment.getClass()))
			return;

		FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();

		// -1 marks an unset animation. The pop pair is used only when both pop values are set.
		if (_enter > -1 && _exit > -1) {
			if (_popEnter > -1 && _popExit > -1)
				fragmentTransaction.setCustomAnimations(_enter, _exit, _popEnter, _popExit);
			else
				fragmentTransaction.setCustomAnimations(_enter, _exit);
		}

		fragmentTransaction.replace(_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
		if (_actionBar != null)
			_actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Replaces the top back stack entry instead of stacking on it.
	 */
	public static void setFragment(Fragment fragment) {
		if (_container == -1) {
			Log.w(_logTag, "Container has not been set.");
			return;
		}
		if (_fragmentManager == null) {
			Log.w(_logTag, "Fragment manager is unavailable.");
			return;
		}

		// This pop is synchronous, so the count checked below already leaves out the removed
		// entry.
		_fragmentManager.popBackStackImmediate();

		FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();

		if (_enter > -1 && _exit > -1) {
			if (_popEnter > -1 && _popExit > -1)
				fragmentTransaction.setCustomAnimations(_enter, _exit, _popEnter, _popExit);
			else
				fragmentTransaction.setCustomAnimations(_enter, _exit);
		}

		// With an empty stack the fragment becomes the root, tagged and named as setRootFragment
		// does, so later calls can find it by the "root" tag.
		if (_fragmentManager.getBackStackEntryCount() > 0) {
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.replace(_container, fragment);
		} else {
			fragmentTransaction.replace(_container, fragment, "root");
			fragmentTransaction.addToBackStack("RootFragment");
		}

		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Clears the whole back stack and installs a new root. A null fragment only clears the stack
	 * and hides the Up arrow.
	 */
	public static void setRootFragment(Fragment fragment) {
		if (_fragmentManager == null) {
			Log.w(_logTag, "Fragment manager is unavailable.");
			return;
		}

		while (_fragmentManager.getBackStackEntryCount() > 0)
			_fragmentManager.popBackStackImmediate();

		if (fragment != null) {
			Fragment currentRoot = _fragmentManager.findFragmentByTag("root");
			FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();

			if (_fragmentManager.getBackStackEntryCount() == 0)
				if (_enter > -1 && _exit > -1) {
					if (_popEnter > -1 && _popExit > -1)
						fragmentTransaction.setCustomAnimations(_enter, _exit, _popEnter, _popExit);
					else
						fragmentTransaction.setCustomAnimations(_enter, _exit);
				}

			if (currentRoot != null)
				fragmentTransaction.remove(currentRoot);

			fragmentTransaction.replace(_container, fragment, "root");
			// The root is itself a back stack entry, so a count of 1 means only the root is shown.
			fragmentTransaction.addToBackStack("RootFragment");
			fragmentTransaction.commitAllowingStateLoss();
		}
		if (_actionBar != null)
			_actionBar.setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Sets the view on which the fragments will load.
	 * 
	 * @param container id
	 */
	public static void setContainer(@IdRes int container) {
		_container = container;
	}

	public static void setFragmentManager(FragmentManager fragmentManager) {
		_fragmentManager = fragmentManager;
	}

	public static void setActionBar(ActionBar actionBar) {
		_actionBar = actionBar;
	}

	public static void setLogTag(String logTag) {
		_logTag = logTag;
	}

	/**
	 * Sets the custom animations to be used for this fragment transaction.
	 * These animations will not be used if {@link #popFragment()} is called.
	 * 
	 * @param enter Animation for fragment transfer
	 * @param exit  Animation for fragment back transfer
	 */
	public static void setCustomAnimations(@AnimRes int enter, @AnimRes int exit) {
		// Passing -1 clears any earlier pop animations, so pops run without custom animations.
		setCustomAnimations(enter, exit, -1, -1);
	}

	/**
	 * Sets the custom animations to be used for this fragment transaction.
	 * 
	 * @param enter    Animation for fragment transfer
	 * @param exit     Animation for fragment back transfer
	 * @param popEnter Animation played for a new fragment when pop action is
	 *                 called
	 * @param popExit  Animation played for a popping fragment
	 */
	public static void setCustomAnimations(@AnimRes int enter, @AnimRes int exit, @AnimRes int popEnter,
			@AnimRes int popExit) {
		_enter = enter;
		_exit = exit;
		_popEnter = popEnter;
		_popExit = popExit;
	}

	/**
	 * Clear the custom animations set.
	 * 
	 * @see {@link #setCustomAnimations(int, int)}
	 * @see {@link #setCustomAnimations(int, int, int, int)}
	 */
	public static void clearCustomAnimations() {
		_enter = -1;
		_exit = -1;
		_popEnter = -1;
		_popExit = -1;
	}
}
