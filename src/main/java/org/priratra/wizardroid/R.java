package org.priratra.wizardroid;

public final class R {
	private R() {
	}

	public static final class id {
		private id() {
		}

		public static final int horizontal_line = 0x7f080088;
		public static final int step_container = 0x7f0800ff;
		public static final int wizard_button_bar = 0x7f080120;
		public static final int wizard_next_button = 0x7f080121;
		public static final int wizard_previous_button = 0x7f08012e;
	}

	public static final class layout {
		private layout() {
		}

		public static final int wizard = 0x7f0a004b;
	}

	public static final class string {
		private string() {
		}

		public static final int action_finish = 0x7f0d000e;
		public static final int action_next = 0x7f0d000f;
		public static final int action_previous = 0x7f0d0010;
	}
}
