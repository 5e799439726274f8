<?xml version="1.0"?>
<!-- The example front panel: a device with two push buttons. -->
<frontpanel xmlns="https://bravetor.com/frontpanel">
	<device name="Example" skin="example/skin.png">
		<example.PushButton label="A" x="30" y="65" skin="example/button.png" pushedSkin="example/button_pressed.png"/>
		<example.PushButton label="B" x="150" y="65" skin="example/button.png" pushedSkin="example/button_pressed.png"/>
	</device>
</frontpanel>
