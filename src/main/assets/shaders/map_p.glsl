#ifdef GL_ES
precision mediump float;
#endif
uniform float u_brightness;
uniform sampler2D u_texture0; // base ground page
uniform sampler2D u_texture1; // top ground page
uniform sampler2D u_texture2; // terrain blend page
uniform sampler2D u_texture3; // mountain page
uniform sampler2D u_texture4; // weather page
varying vec2 v_ground;
varying vec2 v_blend;
varying vec2 v_mountain;

void main() {
	vec3 c = mix(texture2D(u_texture0, v_ground).rgb, texture2D(u_texture1, v_ground).rgb, texture2D(u_texture2, v_blend).a);
	vec4 m = texture2D(u_texture3, v_mountain);
	c = mix(c, m.rgb, m.a);
	vec4 w = texture2D(u_texture4, v_ground);
	c = mix(c, w.rgb, w.a);
	gl_FragColor = vec4(c * u_brightness, 1.0);
}
